/*
 * Drives the JsBridge interface of a WebActivity showing about:blank, calling native methods by
 * name with JSON data and callback id 7, and checks the intents started, the toasts, the log lines
 * and the JavaScript the bridge evaluates back into the page.
 */
package bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.sfhw.yapsdk.yap.mvp.web.WebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private WebActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        webView = activity.webView;
    }

    /**
     * Looks up the object the web view registered as JsBridge and calls it directly; idling the
     * main looper runs the work the bridge posts there before the asserts.
     */
    private void call(String name, String data) {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge")).callNative(name, data, 7);
        ShadowLooper.idleMainLooper();
    }

    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("JsBridge").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /**
     * JSON with the given package_name and a fixed share_url.
     */
    private String share(String pkg) {
        return "{\"package_name\":\"" + pkg + "\",\"share_url\":\"https://x.io/s\"}";
    }

    @Test
    public void shareToInstalledApp() throws Exception {
        ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        // The filter lets the package manager resolve ACTION_SEND for text/plain to com.whatsapp,
        // so the share target counts as installed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wa);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wa, filter);
        call("shareApp", share("com.whatsapp"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("https://x.io/s", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The bridge then reports event 1005 with wa to the page's onJsBridgeEvent.
        assertEquals("window.onJsBridgeEvent && window.onJsBridgeEvent(1005,\"wa\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void shareWithoutPackage() {
        // An empty package_name sends a plain ACTION_SEND with no package, and the log line for
        // event 1005 has an empty value.
        call("shareApp", share(""));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        assertTrue(logged("event 1005: "));
    }

    @Test
    public void shareToMissingAppToastsUntilDetach() {
        // Nothing is registered for com.whatsapp, so no activity starts and a toast names the app
        // instead.
        call("shareApp", share("com.whatsapp"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
        // The toast stays until the web view is removed from its parent, which cancels it.
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        ((ViewGroup) webView.getParent()).removeView(webView);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void wakeResolvedLink() {
        // The intent link is parsed into a upi URI; its component, selector and launch flags are
        // not kept, leaving only FLAG_ACTIVITY_NEW_TASK, and the page gets wakeAppResponse true
        // with id 7.
        call("wakeApp", "{\"deeplink\":\"intent://pay?am=1#Intent;scheme=upi;launchFlags=0x10000003;"
                + "component=sdk.pay.core/com.sfhw.yapsdk.yap.mvp.web.WebActivity;SEL;action=x;end\"}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("upi://pay?am=1", sent.getDataString());
        assertNull(sent.getComponent());
        assertNull(sent.getSelector());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sent.getFlags());
        assertEquals("window.onJsBridgeResponse && window.onJsBridgeResponse(\"wakeAppResponse\",true,7)",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void wakeUnhandledLink() {
        // checkActivities makes startActivity throw when nothing handles the intent, which drives
        // the failure path.
        shadowOf(activity.getApplication()).checkActivities(true);
        call("wakeApp", "{\"deeplink\":\"nope://x\",\"failMsg\":\"No app\"}");
        assertEquals("No app", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().endsWith("(\"wakeAppResponse\",false,7)"));
        // An empty failMsg falls back to the default toast text.
        call("wakeApp", "{\"deeplink\":\"nope://x\",\"failMsg\":\"\"}");
        assertEquals("Failed to pull up, please check if the app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeWithBadJsonGetsNoAnswer() {
        // Input that is not JSON makes the bridge evaluate no JavaScript, so the page gets no
        // response.
        call("wakeApp", "not json");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }
}
