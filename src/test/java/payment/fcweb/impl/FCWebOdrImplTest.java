/*
 * Robolectric tests that drive FCWebOdrImpl against the local PayServer. Most tests register an
 * order with StandIn.order and call pay with a TranParam whose completion callback sets a flag and
 * may then call one of the payBy methods. They then pump the main looper until that flag is set or
 * the result listener has reported an error. Reported errors collect in errors, strings from the
 * method callbacks collect in results, and activities the impl starts are read back from the host
 * activity's shadow. The server is shared by every test, so each test uses its own order id.
 */
package payment.fcweb.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.mvp.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.network.request.HttpClientHolder;
import payment.sdk.core.tran.pay.PayController;
import payment.sdk.core.tran.pay.odr.TranParam;
import standin.PayServer;
import testutil.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FCWebOdrImplTest {
    private PayServer server;
    private Activity activity;
    /**
     * Filled by the listener handed to the constructor; JUnit builds a new test instance per test,
     * so it starts empty each time.
     */
    private final List<TranError> errors = new ArrayList<>();
    /**
     * Gets "ok" from each onSuccess and the message from each onFailure of the callbacks built
     * below.
     */
    private final List<String> results = new ArrayList<>();
    private FCWebOdrImpl impl;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast fixes the lambda's target type as ResultListener; the order id the listener is
        // given is ignored.
        impl = new FCWebOdrImpl(activity, (PayController.ResultListener) (error, odrId) -> errors.add(error));
    }

    @After
    public void tearDown() {
        // The test-mode flag lives on a singleton, so a test that sets it would otherwise leave it
        // on for every later test.
        HttpClientHolder.getInstance().test = false;
    }

    /**
     * Returns true only when the param's callback ran; then runs inside that callback, so payBy
     * calls happen after the order answer is in. A false result can mean an error was reported or
     * the ten-second wait ran out, since await returns quietly on timeout. errors is never
     * cleared, so once it holds an entry a later call stops waiting at once.
     */
    private boolean pay(TranOdr odr, TranOption option, String channel, Consumer<FCWebOdrImpl> then) throws Exception {
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] notified = {false};
        impl.pay(odr, new TranParam(option, channel, () -> {
            notified[0] = true;
            if (then != null) {
                then.accept(impl);
            }
        }));
        StandIn.await(() -> notified[0] || !errors.isEmpty());
        return notified[0];
    }


    private TranParam.ServiceCallback service(TranOption option, String channel) {
        return new TranParam.ServiceCallback(option, channel) {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(String msg) { results.add(msg); }
        };
    }

    private TranParam.UpiCallback upi(String channel) {
        return new TranParam.UpiCallback(TranOption.UPI, channel) {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(String msg) { results.add(msg); }
        };
    }

    private TranParam.NbCallback nb(TranOption option, String channel) {
        return new TranParam.NbCallback(option, channel) {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(String msg) { results.add(msg); }
        };
    }

    /**
     * Builds a card callback with fixed holder data; the tests pass numbers that differ only in
     * the last digit, and in test mode the one ending in 2 is rejected as card data error.
     */
    private TranParam.CardCallback card(String number) {
        TranParam.CardCallback callback = new TranParam.CardCallback(TranOption.SimpleTran, "card") {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(String msg) { results.add(msg); }
        };
        callback.cardNumber = number;
        callback.cvv = "123";
        callback.expiryMonth = "12";
        callback.expiryYear = "2099";
        callback.holderName = "A B";
        return callback;
    }

    private Intent started() {
        // Each call takes the next for-result start off the shadow's queue, so it returns null
        // once nothing more was started.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    @Test
    public void orderReachesServerAndNotifiesParam() throws Exception {
        assertTrue(pay(StandIn.order("fw-order", "9876543210"), TranOption.WALTS, "w1", null));
        // The server stores the amount as sent, so "100" is the tranAmt that StandIn.order sets.
        assertEquals("100", server.orders.get("fw-order").get("pay_amount").getAsString());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void payByServiceStartsWebActivityWithJumpUrl() throws Exception {
        pay(StandIn.order("fw-service", "9876543210"), TranOption.WALTS, "w1",
                i -> i.payByService(service(TranOption.WALTS, "w1")));
        Intent intent = started();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The url extra must be the jump_url the server put into this order's record.
        assertEquals(server.orders.get("fw-service").get("jump_url").getAsString(), intent.getStringExtra("url"));
        assertEquals(List.of("ok"), results);
    }

    @Test
    public void payByUpiStartsInstalledAppByClassName() throws Exception {
        // Registers com.upi.app with activity com.upi.app.Pay for the upi scheme, which is the
        // component the intent must name.
        StandIn.install("com.upi.app", "BHIM", "upi");
        pay(StandIn.order("fw-upi", "9876543210"), TranOption.UPI, "com.upi.app", i -> i.payByUpi(upi("com.upi.app")));
        Intent intent = started();
        assertEquals(new ComponentName("com.upi.app", "com.upi.app.Pay"), intent.getComponent());
        assertTrue(intent.getDataString().startsWith("upi://pay"));
        assertEquals(List.of("ok"), results);
    }

    @Test
    public void payByUpiSandboxRewritesScheme() throws Exception {
        pay(StandIn.order("fw-sandbox", "9876543210"), TranOption.UPI, "sandbox_pe", i -> i.payByUpi(upi("sandbox_pe")));
        assertTrue(started().getDataString().startsWith("phonepe://pay"));
    }

    @Test
    public void payByUpiWithoutAppOrUpiLinkFails() throws Exception {
        pay(StandIn.order("fw-upi-web", "9876543210"), TranOption.WALTS, "w1", i -> i.payByUpi(upi("com.none")));
        assertNull(started());
        // With no package com.none and a WALTS order nothing is started; the listener gets code 6
        // and the callback's onFailure gets the message.
        assertEquals(6, errors.get(0).code);
        assertEquals(List.of("FCWebService: Upi client not found."), results);
    }

    @Test
    public void payCallsBeforeOrderReportCode6() {
        // No pay call has run, so there is no order answer; each of the four calls reports code 6
        // straight away, which is why no await is needed.
        impl.payByService(service(TranOption.WALTS, "w1"));
        impl.payByUpi(upi("com.upi.app"));
        impl.payByCard(card("4111111111111111"));
        impl.payByNb(nb(TranOption.NB, "HDFC"));
        assertEquals(4, errors.size());
        assertTrue(errors.stream().allMatch(error -> error.code == 6));
    }

    @Test
    public void payByCardOutsideTestModeReportsCode6() throws Exception {
        // Outside test mode a card payment is refused with code 6 and no activity is started.
        pay(StandIn.order("fw-card", "9876543210"), TranOption.SimpleTran, "card", i -> i.payByCard(card("4111111111111111")));
        assertEquals(6, errors.get(0).code);
        assertNull(started());
    }

    @Test
    public void payByCardInTestModeRejectsBadCard() throws Exception {
        HttpClientHolder.getInstance().test = true;
        pay(StandIn.order("fw-card-test", "9876543210"), TranOption.SimpleTran, "card", i -> i.payByCard(card("4111111111111112")));
        // The same failure reaches both the listener and the callback's onFailure.
        assertTrue(errors.get(0).msg.contains("card data error"));
        assertTrue(results.get(0).contains("card data error"));
    }

    @Test
    public void payByNbOpensPageOnlyForNb() throws Exception {
        // Both payments run on the same impl; only the one with the NB option starts a page, but
        // both callbacks still report "ok".
        pay(StandIn.order("fw-nb", "9876543210"), TranOption.NB, "HDFC", i -> i.payByNb(nb(TranOption.NB, "HDFC")));
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
        pay(StandIn.order("fw-nb-other", "9876543210"), TranOption.WALTS, "w1", i -> i.payByNb(nb(TranOption.WALTS, "w1")));
        assertNull(started());
        assertEquals(List.of("ok", "ok"), results);
    }

    @Test
    public void differingAmountReportsCode6() throws Exception {
        TranOdr odr = StandIn.order("fw-amount", "9876543210");
        // A null param gives no completion callback, so the wait is on errors alone. Changing
        // tranAmt to "99" before the looper is pumped leaves the answer's pay_amount of "100" out
        // of line with the order, which is reported as code 6.
        impl.pay(odr, null);
        odr.tranAmt = "99";
        StandIn.await(() -> !errors.isEmpty());
        assertEquals(6, errors.get(0).code);
    }

    @Test
    public void serverMessageReportsCode5() throws Exception {
        TranOdr odr = StandIn.order("fw-refused", "9876543210");
        // "-1" fails the server's amount pattern, so it answers status 0 with "invalid pay
        // amount", which the impl reports as code 5 carrying the server's message.
        odr.tranAmt = "-1";
        assertFalse(pay(odr, TranOption.WALTS, "w1", null));
        assertEquals(5, errors.get(0).code);
        assertEquals("invalid pay amount", errors.get(0).msg);
    }

    @Test
    public void paidOrderIdReportsCode8() throws Exception {
        TranOdr odr = StandIn.order("fw-twice", "9876543210");
        assertTrue(pay(odr, TranOption.WALTS, "w1", null));
        // odrResponse holds the server's own order id, such as S3, not fw-twice. Marking it paid
        // makes the next post of fw-twice come back with odr_error set, reported as code 8 with
        // "order fw-twice already paid".
        server.setPaid(impl.odrResponse.getOdrId());
        assertFalse(pay(odr, TranOption.WALTS, "w1", null));
        assertEquals(8, errors.get(0).code);
        assertTrue(errors.get(0).msg.contains("already paid"));
    }

    @Test
    public void onActivityResultSendsTranParams() throws Exception {
        pay(StandIn.order("fw-result", "9876543210"), TranOption.WALTS, "w1", null);
        String odrId = impl.odrResponse.getOdrId();
        // Request code 10005 with RESULT_OK and no data makes the impl post its transaction params
        // to the callback path, where the server stores them under the server order id.
        impl.onActivityResult(10005, Activity.RESULT_OK, null);
        StandIn.await(() -> server.tranParams.containsKey(odrId));
        // mid "m1" is the one StandIn.order sets; nothing marked the order paid, so the server
        // answered unpaid.
        assertEquals("m1", server.tranParams.get(odrId).get("mid").getAsString());
        assertFalse(server.paidOrders.contains(odrId));
        assertTrue(errors.isEmpty());
    }
}
