/*
 * Stand-in for the SDK's payment server: a small HTTP server on 127.0.0.1 (a free port) for runs
 * and tests, since the real server can't be had here. It checks each request's sign, decrypts its
 * request_data with the SDK's own cipher and answers in the server's shape,
 * {"status":1,"data":"<cipher text>"} or {"status":0,"msg":...}. Orders, saved cards, sent
 * transaction params and log events are kept in memory; the pay options, NB banks and wallets
 * come from pay_data.json beside this file. Each post of an order id is a new attempt with its own
 * server order. Every payment stays unpaid unless a test's own call marks it paid; an order id
 * whose server order is paid is refused as an order error.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.request.Codec;
import payment.config.ApiConfig;

public class PayServer {
    public final ApiConfig paths = new ApiConfig.ConfigBuilder().build();
    public final Map<String, JsonArray> cards = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> tranParams = new ConcurrentHashMap<>();
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, JsonObject> lastParams = new ConcurrentHashMap<>();
    private final JsonObject payData;
    private final HttpServer server;
    private int orderCount;

    public PayServer() throws IOException {
        payData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/pay_data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addCard(String phoneToken, String cardId, String cardNo, String name) {
        JsonObject card = new JsonObject();
        card.addProperty("card_id", cardId);
        card.addProperty("card_no", cardNo);
        card.addProperty("name", name);
        cards.computeIfAbsent(phoneToken, k -> new JsonArray()).add(card);
    }

    public void setPaid(String orderId) {
        paidOrders.add(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (path.startsWith("/pay/")) {
            send(exchange, 200, "<html><body><h1>Pay order " + path.substring(5) + "</h1></body></html>", "text/html");
            return;
        }
        Map<String, String> form = parseForm("GET".equals(exchange.getRequestMethod()) ? query : body);
        JsonObject answer;
        if (!sign(form).equals(form.get("sign"))) {
            answer = fail("sign error");
        } else {
            String plain = Codec.decrypt(String.valueOf(form.get("request_data")));
            JsonObject params = plain == null ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
            lastParams.put(path, params);
            answer = answer(path, params);
        }
        if (answer == null) {
            send(exchange, 404, "not found", "text/plain");
        } else {
            send(exchange, 200, answer.toString(), "application/json; charset=utf-8");
        }
    }

    private JsonObject answer(String path, JsonObject params) {
        String token = str(params, "phone_number");
        if (path.equals(paths.bankCardListPath)) {
            return ok(cards.getOrDefault(token, new JsonArray()));
        } else if (path.equals(paths.deleteBankCardPath)) {
            JsonArray list = cards.getOrDefault(token, new JsonArray());
            for (int i = 0; i < list.size(); i++) {
                if (str(list.get(i).getAsJsonObject(), "card_id").equals(str(params, "card_id"))) {
                    list.remove(i);
                    return ok(new JsonObject());
                }
            }
            return fail("card not found");
        } else if (path.equals(paths.payConfigPath)) {
            return payConfig(params);
        } else if (path.equals(paths.orderPath)) {
            return order(params);
        } else if (path.equals(paths.callbackPath)) {
            String orderId = str(params, "order_id");
            tranParams.put(orderId, params);
            JsonObject result = new JsonObject();
            result.addProperty("order_id", orderId);
            result.addProperty("pay_status", paidOrders.contains(orderId) ? "paid" : "unpaid");
            return ok(result);
        } else if (path.equals(paths.logPath)) {
            logs.add(params);
            return ok(new JsonObject());
        } else if (path.equals(paths.appConfigPath)) {
            JsonObject result = new JsonObject();
            result.addProperty("uid", str(params, "uid"));
            return ok(result);
        }
        return null;
    }

    /**
     * With a "group", the lazy_load list of that group; without one, the order's pay options,
     * sandbox for the mids that the data file lists.
     */
    private JsonObject payConfig(JsonObject params) {
        JsonObject result = new JsonObject();
        if (params.has("group")) {
            JsonObject lazyLoad = new JsonObject();
            String group = str(params, "group");
            if (!payData.getAsJsonObject("groups").has(group)) {
                return fail("unknown group");
            }
            lazyLoad.add(group, payData.getAsJsonObject("groups").get(group));
            result.add("lazy_load", lazyLoad);
        } else {
            result.add("config_list", payData.get("config_list"));
            JsonObject ext = new JsonObject();
            ext.addProperty("is_sandbox", payData.getAsJsonArray("sandbox_mids").contains(params.get("mid")) ? 1 : 0);
            result.add("ext_obj", ext);
        }
        return ok(result);
    }

    /**
     * A new server order for each post of an order id, as each try to pay it is a new attempt: its
     * own id, the amount as sent and a link that pays it, a upi:// link for a UPI pay type, else a
     * page on this server. An order id whose last server order a test marked paid gets the order
     * error.
     */
    private synchronized JsonObject order(JsonObject params) {
        String orderId = str(params, "order_id");
        String amount = str(params, "pay_amount");
        if (orders.containsKey(orderId) && paidOrders.contains(str(orders.get(orderId), "order_id"))) {
            JsonObject error = fail("order " + orderId + " already paid");
            error.addProperty("odr_error", 1);
            return error;
        }
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            return fail("invalid pay amount");
        }
        String id = "S" + (++orderCount);
        JsonObject result = new JsonObject();
        result.addProperty("order_id", id);
        result.addProperty("pay_amount", amount);
        result.addProperty("jump_url", str(params, "pay_type").startsWith("upi")
                ? "upi://pay?pa=merchant@bank&am=" + amount + "&tr=" + id : url() + "/pay/" + id);
        orders.put(orderId, result);
        return ok(result);
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        try {
            answer.addProperty("data", Codec.encrypt(new Gson().toJson(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new TreeMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The SDK's sign: hex MD5 of the sorted fields but the sign, as key=value joined by "&", with
     * the shared secret appended.
     */
    private static String sign(Map<String, String> form) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                pairs.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((String.join("&", pairs) + "&SIGN_SECRET_PLACEHOLDER").getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(HttpExchange exchange, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
