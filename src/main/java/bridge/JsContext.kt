/*
 * Shared state for bridge events. It holds weak references, so a kept context does not keep the
 * activity or WebView alive.
 */
package bridge

import android.app.Activity
import android.webkit.WebView
import java.lang.ref.WeakReference

class JsContext(
    var activity: WeakReference<Activity>? = null,
    var webView: WeakReference<WebView>? = null,
    var eventCallback: ((Int, String) -> Unit)? = null,
)
