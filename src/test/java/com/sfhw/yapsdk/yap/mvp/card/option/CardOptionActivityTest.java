/*
 * Opens CardOptionActivity for orders made by StandIn, with cards stored on the StandIn server,
 * and checks the rows shown, the amount, the card cache, card deletion and the show log. open
 * starts the activity from a host and waits until the recycler view has rows; the helpers read row
 * texts and count the server's card list requests and one order's logs.
 */
package com.sfhw.yapsdk.yap.mvp.card.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sfhw.yapsdk.yap.model.TranOdr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.network.request.AppConfig;
import app.network.request.Codec;
import standin.PayServer;
import testutil.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CardOptionActivityTest {
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        // cardCache is static, so clearing it stops cards cached by one test from changing
        // another's rows or request count.
        AppConfig.cardCache.clear();
    }

    private TranOdr orderWithCards(String id, String phone) {
        TranOdr odr = StandIn.order(id, phone);
        // Cards are stored under Codec.getEachToken(odr), the token under which the screen finds
        // this order's cards.
        server.addCard(Codec.getEachToken(odr), "c1", "4111 **** 1111", "Visa");
        server.addCard(Codec.getEachToken(odr), "c2", "5500 **** 0004", "Master");
        return odr;
    }

    private CardOptionActivity open(String odrId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start records its intent on the host; the test then builds the activity from that
        // intent.
        CardOptionActivity.start(host, odrId, 10003);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CardOptionActivity activity = Robolectric.buildActivity(CardOptionActivity.class, intent).setup().get();
        StandIn.await(() -> activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    private static List<String> rows(CardOptionActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            // The first child of each row holds its text.
            rows.add(((TextView) ((ViewGroup) activity.recyclerView.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    private long cardRequests() {
        return server.requests.stream().filter(server.paths.bankCardListPath::equals).count();
    }

    private List<JsonObject> logs(String odrId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject log : server.logs) {
            // Matches by substring of the serialized log data, the odr_id key followed by the
            // quoted order id.
            if (log.get("log_data").getAsString().contains("\"odr_id\":\"" + odrId + "\"")) {
                found.add(log);
            }
        }
        return found;
    }

    @Test
    public void showsAmountHeaderCardsAndAddCard() throws Exception {
        orderWithCards("card-o1", "9000000001");
        CardOptionActivity activity = open("card-o1");
        // A header, one row per card as brand, two spaces and number, then an Add new card row.
        assertEquals(Arrays.asList("Saved cards", "Visa  4111 **** 1111", "Master  5500 **** 0004", "Add new card"),
                rows(activity));
        assertEquals("Amount: 100", ((TextView) activity.findViewById(sdk.pay.core.R.id.tv_amt)).getText().toString());
    }

    @Test
    public void secondOpenUsesCache() throws Exception {
        orderWithCards("card-o2", "9000000002");
        open("card-o2");
        long before = cardRequests();
        CardOptionActivity again = open("card-o2");
        // Each open logs one show event, so two logs for card-o2 mean the second screen has
        // loaded; its four rows came without another card list request.
        StandIn.await(() -> logs("card-o2").size() == 2);
        assertEquals(4, again.recyclerView.getChildCount());
        assertEquals(before, cardRequests());
    }

    @Test
    public void finishesWithoutOdrId() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, CardOptionActivity.class);
        // Without an odrId extra the activity is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(CardOptionActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void noRealPhoneShowsHeaderAndAddCard() throws Exception {
        // The phone 12345 and no stored cards leave only the header and the add row.
        StandIn.order("card-o4", "12345");
        assertEquals(Arrays.asList("Saved cards", "Add new card"), rows(open("card-o4")));
    }

    @Test
    public void deletesCard() throws Exception {
        TranOdr odr = orderWithCards("card-o5", "9000000005");
        CardOptionActivity activity = open("card-o5");
        ((ViewGroup) activity.recyclerView.getChildAt(1)).getChildAt(1).performClick();
        // The click on the first card row's second child deletes c1; once three rows remain, the
        // server holds one card and cardCache holds one entry.
        StandIn.await(() -> activity.recyclerView.getChildCount() == 3);
        assertEquals(Arrays.asList("Saved cards", "Master  5500 **** 0004", "Add new card"), rows(activity));
        assertEquals(1, server.cards.get(Codec.getEachToken(odr)).size());
        assertEquals(1, AppConfig.cardCache.size());
    }

    @Test
    public void logsShow() throws Exception {
        orderWithCards("card-o6", "9000000006");
        open("card-o6");
        StandIn.await(() -> !logs("card-o6").isEmpty());
        String data = logs("card-o6").get(0).get("log_data").getAsString();
        // The first log for the order is a show on page CARD, and a request went to the log path.
        assertTrue(data, data.contains("\"event\":\"show\"") && data.contains("\"page\":\"CARD\""));
        assertTrue(server.requests.contains(server.paths.logPath));
    }
}
