package app.network.request;

import com.sfhw.yapsdk.yap.model.TranOdr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client, the server choice (primary host or the backup ip host, live or test
 * server) and the orders that the SDK was started with, by order id.
 */
public class HttpClientHolder {
    /**
     * Built on first use and then shared, so every request goes through one client and its
     * connection pool.
     */
    public static final Lazy<OkHttpClient> client = LazyKt.lazy(OkHttpClient::new);
    private static final HttpClientHolder instance = new HttpClientHolder();
    /**
     * A concurrent map, so orders can be put and read from different threads.
     */
    private final Map<String, TranOdr> orders = new ConcurrentHashMap<>();
    public boolean primary = true;
    public boolean test = false;

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isTest() {
        return test;
    }

    public TranOdr getOdr(String odrId) {
        return odrId == null ? null : orders.get(odrId);
    }

    public void putOdr(TranOdr odr) {
        // An order without an id is never stored, so getOdr can't find it.
        if (odr.getmOdrId() != null) {
            orders.put(odr.getmOdrId(), odr);
        }
    }
}
