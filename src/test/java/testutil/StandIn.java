/*
 * Shared helpers for the Robolectric tests. server() gives every test class the same PayServer and
 * routes all configured hosts to it. order() builds an order and registers it with
 * HttpClientHolder so the SDK can look it up by id. await() pumps the main looper while server
 * replies and posted work arrive.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sfhw.yapsdk.yap.model.TranOdr;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.network.request.AppConfig;
import app.network.request.HttpClientHolder;
import payment.config.ApiConfig;
import standin.PayServer;

/**
 * Starts the stand-in server once, points every host at it, waits on the main looper and installs
 * apps.
 */
public final class StandIn {
    /**
     * Static, so one server and its recorded state outlive each test; nothing here stops it.
     */
    private static PayServer server;

    /**
     * Synchronized so two first calls can't start two servers; the config is set only when the
     * server is made.
     */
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
        // Waits at most ten seconds and returns without failing on timeout, so callers assert the
        // condition afterwards.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Runs tasks posted to the main thread, such as SDK callbacks and row rebuilds; the
            // short sleep gives the server's threads time to answer.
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
        // Tests that start a screen with only an odrId extra depend on this registration.
        HttpClientHolder.getInstance().putOdr(odr);
        return odr;
    }

    /**
     * Installs an app whose activity opens the scheme's links.
     */
    public static void install(String pkg, String label, String scheme) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is what a screen shows as the app's row name, such as BHIM.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is named pkg + ".Pay" and matched by a VIEW filter with the default
        // category, so a VIEW intent with that scheme resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
