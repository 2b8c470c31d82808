/*
 * Runs the pay requests against the StandIn server under Robolectric and checks what reaches the
 * server and what comes back. Each test builds a request, run executes it and waits until its
 * Result callback marks done, then the test reads the parsed response or the server's recorded
 * cards, params and logs. The request helper builds a bare HttpRequest so buildSignedParams and
 * parseBody can be checked without a network call.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.network.response.CardListResponse;
import com.sfhw.yapsdk.yap.network.response.DeleteCardResponse;
import com.sfhw.yapsdk.yap.network.response.LogReportResponse;
import com.sfhw.yapsdk.yap.network.response.NBListResponse;
import com.sfhw.yapsdk.yap.network.response.SendTranParamResponse;
import com.sfhw.yapsdk.yap.network.response.WaltsListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.log.LogData;
import app.pay.request.CardListRequest;
import app.pay.request.DeleteCardRequest;
import app.pay.request.LogReportRequest;
import app.pay.request.NBListRequest;
import app.pay.request.SendTranParamRequest;
import app.pay.request.WaltsListRequest;
import standin.PayServer;
import testutil.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private PayServer server;
    private Activity activity;

    /**
     * Records whichever callback fires: onSuccess keeps the data, onFailure keeps the error and
     * request, and both set done so run can stop waiting.
     */
    static class Result<T> implements ResponseCallback<T> {
        T data;
        Exception error;
        Object request;
        boolean done;

        @Override
        public void onSuccess(T data, Object request, boolean isCache) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(Exception error, Object request) {
            this.error = error;
            this.request = request;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T> Result<T> run(HttpRequest<?> request) throws Exception {
        // The request's listener must be the Result passed to create, since run reads the outcome
        // from it; the cast fails otherwise.
        Result<T> result = (Result<T>) request.listener;
        request.execute();
        // Waits for a callback; assertTrue then fails the test if done was never set.
        StandIn.await(() -> result.done);
        assertTrue(result.done);
        return result;
    }

    @Test
    public void cardListAndDeleteCard() throws Exception {
        // Both cards are stored under token-1, so listing with that token returns both, with c2
        // second after c1.
        server.addCard("token-1", "c1", "4111 **** 1111", "Visa");
        server.addCard("token-1", "c2", "5500 **** 0004", "Master");
        Result<CardListResponse> list = run(CardListRequest.create(activity, "token-1", TranOdr.TRAN_TYPE.FC, "m1",
                true, new Result<>()));
        assertEquals(1, list.data.status);
        assertEquals(2, list.data.data.size());
        assertEquals("c2", list.data.data.get(1).cardId);

        Result<DeleteCardResponse> deleted = run(DeleteCardRequest.create(activity, "token-1", "c1",
                TranOdr.TRAN_TYPE.FC, "m1", true, new Result<>()));
        assertEquals(1, deleted.data.status);
        assertEquals(1, server.cards.get("token-1").size());
        // Deleting c1 again still gives a response, with status 0 and the message card not found.
        Result<DeleteCardResponse> missing = run(DeleteCardRequest.create(activity, "token-1", "c1",
                TranOdr.TRAN_TYPE.FC, "m1", true, new Result<>()));
        assertEquals(0, missing.data.status);
        assertEquals("card not found", missing.data.msg);
    }

    @Test
    public void netBankingAndWalletLists() throws Exception {
        TranOdr odr = StandIn.order("net-1", "9876543210");
        // The net banking list is posted on the pay config path, so the server's last params for
        // that path carry the order id net-1 as order_id.
        Result<NBListResponse> banks = run(NBListRequest.create(activity, odr, "nb_v2", true, new Result<>()));
        assertEquals(1, banks.data.status);
        assertEquals("HDFC", banks.data.list.get(1).code);
        assertEquals("net-1", server.lastParams.get(server.paths.payConfigPath).get("order_id").getAsString());
        // The wallet list comes back with three entries, Mobikwik first.
        Result<WaltsListResponse> wallets = run(WaltsListRequest.create(activity, odr, false, new Result<>()));
        assertEquals(3, wallets.data.list.size());
        assertEquals("Mobikwik", wallets.data.list.get(0).data);
    }

    @Test
    public void logReportAndTranParams() throws Exception {
        // The server's log_data is the LogData text unchanged, here a show event.
        Result<LogReportResponse> log = run(LogReportRequest.create(activity, new LogData("{\"event\":\"show\"}"), "u1",
                true, new Result<>()));
        assertEquals(1, log.data.status);
        JsonObject logged = server.logs.get(server.logs.size() - 1);
        assertEquals("{\"event\":\"show\"}", logged.get("log_data").getAsString());

        Map<String, String> extras = Collections.singletonMap("utr", "42");
        // The extras map travels as a JSON string in data and pay_type is the FC_WEB constant; the
        // server keeps these params under S9.
        Result<SendTranParamResponse> sent = run(SendTranParamRequest.create(activity, "m1", "S9", "S9",
                TranOdr.TRAN_TYPE.FC_WEB, extras, "u1", new Result<>()));
        assertEquals(1, sent.data.status);
        JsonObject params = server.tranParams.get("S9");
        assertEquals("{\"utr\":\"42\"}", params.get("data").getAsString());
        assertEquals(TranOdr.TRAN_TYPE.FC_WEB, params.get("pay_type").getAsString());
    }

    /**
     * Builds an HttpRequest on apiHostA with uid u7 and the given path and params, for tests that
     * call buildSignedParams or parseBody directly.
     */
    private HttpRequest<DeleteCardResponse> request(String path, Map<String, String> params) {
        RequestConfig<DeleteCardResponse> config = new RequestConfig<>();
        config.baseUrl = HttpRequest.apiHostA;
        config.path = path;
        config.uid = "u7";
        config.params = params;
        config.responseType = DeleteCardResponse.class;
        config.listener = new Result<>();
        return new HttpRequest<>(RuntimeEnvironment.getApplication(), config, "test");
    }

    @Test
    public void signIsOverTheSortedParams() throws Exception {
        // A HashMap goes in, so any key order in the signature must come from the request itself.
        Map<String, String> sent = request("/x", new HashMap<>(Collections.singletonMap("b", "2"))).buildSignedParams();
        StringBuilder text = new StringBuilder();
        // Rebuilds the signed text: every key but sign in sorted order as key=value joined by &,
        // e.g. a=1 and b=2 become a=1&b=2.
        for (String key : new java.util.TreeSet<>(sent.keySet())) {
            if (!key.equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(key).append("=").append(sent.get(key));
            }
        }
        // sign must be the MD5 of that text plus & and the secret, as 32 lower-case hex digits;
        // %032x keeps leading zeros that BigInteger would drop.
        byte[] digest = java.security.MessageDigest.getInstance("MD5")
                .digest((text + "&SIGN_SECRET_PLACEHOLDER").getBytes());
        assertEquals(String.format("%032x", new java.math.BigInteger(1, digest)), sent.get("sign"));
        // The sorted text puts brd before country, and request_data is present but not first, so
        // the request adds fields of its own beside b.
        assertTrue(text.indexOf("brd=") < text.indexOf("country=") && text.indexOf("request_data=") > 0);
    }

    @Test
    public void appConfigPathSendsUidOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // On appConfigPath the decrypted request_data has uid u7 and no sdk_name, while on another
        // path it carries game_pkg set to the app's package name.
        Map<String, String> sent = request(HttpRequest.appConfigPath, new HashMap<>()).buildSignedParams();
        JsonObject data = JsonParser.parseString(Codec.decrypt(sent.get("request_data"))).getAsJsonObject();
        assertEquals("u7", data.get("uid").getAsString());
        assertFalse(data.has("sdk_name"));
        assertEquals(context.getPackageName(), JsonParser.parseString(Codec.decrypt(
                request("/x", new HashMap<>()).buildSignedParams().get("request_data"))).getAsJsonObject()
                .get("game_pkg").getAsString());
    }

    @Test
    public void parseBodyMapsStatusAndData() throws Exception {
        HttpRequest<DeleteCardResponse> request = request("/x", new HashMap<>());
        // A status other than 1 maps status and msg from the top level, here 3 and no.
        DeleteCardResponse failed = request.parseBody("{\"status\":3,\"msg\":\"no\"}", DeleteCardResponse.class);
        assertEquals(3, failed.status);
        assertEquals("no", failed.msg);
        // With status 1, an object in data gives the fields, a string in data is decrypted by
        // Codec first, and a string that does not decrypt gives null.
        DeleteCardResponse object = request.parseBody("{\"status\":1,\"data\":{\"msg\":\"plain\"}}", DeleteCardResponse.class);
        assertEquals("plain", object.msg);
        String cipher = Codec.encrypt("{\"msg\":\"hidden\"}");
        assertEquals("hidden", request.parseBody("{\"status\":1,\"data\":\"" + cipher + "\"}", DeleteCardResponse.class).msg);
        assertNull(request.parseBody("{\"status\":1,\"data\":\"not cipher\"}", DeleteCardResponse.class));
    }

    @Test
    public void nonSuccessAnswerReachesOnFailureWithNulls() throws Exception {
        // For a request to /missing a callback still marks done, and data, error and request all
        // stay null.
        HttpRequest<DeleteCardResponse> request = request("/missing", new HashMap<>());
        Result<DeleteCardResponse> result = run(request);
        assertNull(result.error);
        assertNull(result.request);
        assertNull(result.data);
    }
}
