package testutil;

import com.sfhw.yapsdk.yap.model.TranOdr;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.network.request.AppConfig;
import app.network.request.HttpClientHolder;
import payment.config.ApiConfig;
import standin.PayServer;

/**
 * Starts the stand-in server once, points every host at it, and waits on the main looper.
 */
public final class StandIn {
    private static PayServer server;

    public static synchronized PayServer server() throws Exception {
        if (server == null) {
            server = new PayServer();
            String url = server.url();
            AppConfig.getInstance().setApiConfig(new ApiConfig.ConfigBuilder().setHost(url).setIpHost(url)
                    .setTestHost(url).setLogHost(url).setInaApiHost(url).setPlayTestHost(url).build());
        }
        return server;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * An order as the host app makes it, registered with the SDK.
     */
    public static TranOdr order(String id, String phone) {
        TranOdr odr = new TranOdr();
        odr.mOdrId = id;
        odr.uid = "u1";
        odr.tranAmt = "100";
        odr.mid = "m1";
        odr.phoneNumber = phone;
        odr.callbackUrl = "https://merchant.example/cb";
        odr.checksum = "c1";
        HttpClientHolder.getInstance().putOdr(odr);
        return odr;
    }
}
