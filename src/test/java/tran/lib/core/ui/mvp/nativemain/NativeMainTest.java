/*
 * Robolectric tests of the native main screen, which lists pay methods as rows, and of the net
 * banking screen, both talking to the local PayServer. open starts the main screen the way the SDK
 * does, builds it from the started intent and waits for rows. The RecyclerView used here builds
 * one child per item on a later main-looper pass, and rows and click read and tap those children
 * as TextViews by label. Tests check row order against installed apps, sandbox mids and extra tran
 * types, and check started intents, sent logs and the requests the server recorded.
 */
package tran.lib.core.ui.mvp.nativemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.mvp.nb.NBActivity;
import com.sfhw.yapsdk.yap.mvp.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PayServer;
import testutil.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NativeMainTest {
    private PayServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * mid chooses which pay config the server sends, sandbox or not; uid is set per order, and
     * preferredRowAfterPaymentAndAirtelRow reuses one uid across two orders to get a Preferred
     * row.
     */
    private TranOdr order(String id, String mid) {
        TranOdr odr = StandIn.order(id, "9876543210");
        odr.mid = mid;
        odr.uid = id;
        return odr;
    }

    /**
     * Opens the native main screen as the SDK's start does and waits for its rows.
     */
    private NativeMainActivity open(TranOdr odr) throws Exception {
        NativeMainActivity.start(host, odr, null);
        // The main screen is opened with a plain start, so the intent to build from is read from
        // the plain start queue.
        Intent intent = shadowOf(host).getNextStartedActivity();
        shadowOf(host).getNextStartedActivityForResult();
        NativeMainActivity screen = Robolectric.buildActivity(NativeMainActivity.class, intent).setup().get();
        // Rows appear only after the first rebuild runs on the looper, so a childCount check right
        // after setup would see none.
        StandIn.await(() -> fragment(screen).recyclerView.getChildCount() > 0);
        return screen;
    }

    private static NativeMainFragment fragment(Activity screen) {
        // Assumes the screen's first fragment is the NativeMainFragment.
        return (NativeMainFragment) screen.getFragmentManager().getFragments().get(0);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is taken to be a TextView; any other view type throws ClassCastException.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void click(RecyclerView list, String row) {
        // An unknown label gives index -1, getChildAt returns null and performClick throws a
        // NullPointerException.
        list.getChildAt(rows(list).indexOf(row)).performClick();
    }

    @Test
    public void rowsFromServerConfigFilteredByInstalledApps() throws Exception {
        StandIn.install("com.upi.app", "BHIM", "upi");
        StandIn.install("com.wallet.paytm", "Paytm", "wallet-1002");
        TranOdr odr = order("main-1", "m-main-1");
        // Maps the tran type nb-SBIN to nb_sbi, which adds the SBI row under Bank.
        odr.extTranTypes.put("nb-SBIN", "nb_sbi");
        NativeMainActivity screen = open(odr);
        assertEquals(Arrays.asList("UPI", "BHIM", "Other UPI apps", "Wallets", "Mobikwik", "More wallets", "Bank",
                "SBI", "Net banking", "Card", "Other methods"), rows(fragment(screen).recyclerView));
        assertEquals("Amount: 100", fragment(screen).amountView.getText().toString());

        // Requests made so far; the second open must show the same eleven rows without posting to
        // payConfigPath again.
        int configRequests = server.requests.size();
        NativeMainActivity again = open(odr);
        assertEquals(11, fragment(again).recyclerView.getChildCount());
        assertTrue(server.requests.subList(configRequests, server.requests.size()).stream()
                .noneMatch(p -> p.equals(server.paths.payConfigPath)));
    }

    @Test
    public void sandboxRowsWithoutInstalledApps() throws Exception {
        // "sandbox-mid" gets is_sandbox 1 from the server, which adds the three sandbox rows at
        // the end, with no apps installed.
        NativeMainActivity screen = open(order("main-2", "sandbox-mid"));
        assertEquals(Arrays.asList("UPI", "Other UPI apps", "Wallets", "Mobikwik", "Paytm", "More wallets", "Bank",
                "Net banking", "Card", "Other methods", "PTM sandbox", "PE sandbox", "GP sandbox"),
                rows(fragment(screen).recyclerView));
    }

    @Test
    public void preferredRowAfterPaymentAndAirtelRow() throws Exception {
        StandIn.install("com.airtel.money", "Airtel", "wallet-1009");
        TranOdr odr = order("main-3", "m-main-3");
        NativeMainActivity screen = open(odr);
        RecyclerView list = fragment(screen).recyclerView;
        // The Airtel row, from the app installed for wallet-1009, is placed right after Paytm.
        assertEquals("Airtel", rows(list).get(rows(list).indexOf("Paytm") + 1));
        click(list, "Mobikwik");
        // The wallet page starts only after a server round trip, so the start is awaited.
        ShadowActivity.IntentForResult page = awaitStarted(screen);
        assertEquals(WebActivity.class.getName(), page.intent.getComponent().getClassName());

        TranOdr next = order("main-3b", "m-main-3");
        // Same uid as the order just paid, so the next screen leads with a Preferred header
        // followed by the method last used.
        next.uid = odr.uid;
        List<String> rows = rows(fragment(open(next)).recyclerView);
        assertEquals(Arrays.asList("Preferred", "Mobikwik", "UPI"), rows.subList(0, 3));
    }

    private static ShadowActivity.IntentForResult awaitStarted(Activity activity) throws Exception {
        // A one-element array holds the value the lambda assigns; the wait ends when a for-result
        // start appears, and that start is consumed.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        StandIn.await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void clicksOpenScreensAndPay() throws Exception {
        StandIn.install("com.upi.app", "BHIM", "upi");
        NativeMainActivity screen = open(order("main-4", "m-main-4"));
        RecyclerView list = fragment(screen).recyclerView;
        click(list, "Net banking");
        // Net banking starts without a server round trip, so no await; the request code 10001 and
        // the odrId extra are checked.
        ShadowActivity.IntentForResult nb = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NBActivity.class.getName(), nb.intent.getComponent().getClassName());
        assertEquals("main-4", nb.intent.getStringExtra("odrId"));
        assertEquals(10001, nb.requestCode);
        String openLog = "{\"event\":\"open\",\"page\":\"NB\",\"odr_id\":\"main-4\"}";
        // The open event is logged through the server; the assert after the wait is needed because
        // await does not fail when time runs out.
        StandIn.await(() -> server.logs.stream().anyMatch(l -> l.get("log_data").getAsString().equals(openLog)));
        assertTrue(server.logs.stream().anyMatch(l -> l.get("log_data").getAsString().equals(openLog)));

        click(list, "BHIM");
        ShadowActivity.IntentForResult app = awaitStarted(screen);
        // Tapping BHIM posts the order first, so the server holds main-4 by the time the app
        // starts.
        assertTrue(server.orders.containsKey("main-4"));
        assertEquals("com.upi.app.Pay", app.intent.getComponent().getClassName());

        click(list, "Mobikwik");
        ShadowActivity.IntentForResult wallet = awaitStarted(screen);
        // The progress view stays visible while the wallet page is open and is hidden once a
        // cancelled result comes back.
        assertEquals(View.VISIBLE, screen.progressView.getVisibility());
        shadowOf(screen).receiveResult(wallet.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, screen.progressView.getVisibility());
        click(list, "Other methods");
        ShadowActivity.IntentForResult web = awaitStarted(screen);
        // Every post of main-4 makes a new server order and orders keeps only the latest, so the
        // url names the order made for this tap, for example S5 if the wallet tap made S4.
        assertEquals(server.url() + "/pay/" + server.orders.get("main-4").get("order_id").getAsString(),
                web.intent.getStringExtra("url"));
        assertNotEquals(wallet.intent.getStringExtra("url"), web.intent.getStringExtra("url"));
    }

    @Test
    public void unknownOrderShowsRowsAndTapStartsNothing() throws Exception {
        // "nobody" was never registered with StandIn.order.
        NativeMainActivity screen = Robolectric.buildActivity(NativeMainActivity.class,
                new Intent().putExtra("odrId", "nobody")).setup().get();
        RecyclerView list = fragment(screen).recyclerView;
        StandIn.await(() -> list.getChildCount() > 0);
        assertTrue(rows(list).contains("Card"));
        click(list, "Card");
        // With no order behind the id, a tap on Card starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void netBankingScreenListsBanksAndPays() throws Exception {
        order("main-6", "m-main-6");
        // The net banking screen takes only the order id; its banks come from the server.
        NBActivity screen = Robolectric.buildActivity(NBActivity.class,
                new Intent().putExtra("odrId", "main-6")).setup().get();
        StandIn.await(() -> screen.recyclerView.getChildCount() > 0);
        assertEquals(Arrays.asList("SBI", "HDFC Bank", "ICICI Bank"), rows(screen.recyclerView));
        click(screen.recyclerView, "HDFC Bank");
        ShadowActivity.IntentForResult page = awaitStarted(screen);
        assertEquals(WebActivity.class.getName(), page.intent.getComponent().getClassName());
        // lastParams keeps the last params per path, so this is the order posted by the HDFC tap,
        // with the bank code joined to "nb-".
        assertEquals("nb-HDFC", server.lastParams.get(server.paths.orderPath).get("pay_type").getAsString());
    }
}
