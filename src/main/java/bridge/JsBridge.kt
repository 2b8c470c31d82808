/*
 * Exposes callNative to page scripts and moves each call onto the main thread. There the name
 * picks a ShareAppEvent or WakeAppEvent built on the shared JsContext, which runs with the raw
 * data and event id. Any other name is dropped.
 */
package bridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.calvenia.jsbridge.events.ShareAppEvent
import com.calvenia.jsbridge.events.WakeAppEvent

class JsBridge(private val jsContext: JsContext) {
    @JavascriptInterface
    fun callNative(name: String, data: String, eventId: Int) {
        Handler(Looper.getMainLooper()).post {
            when (name) {
                "shareApp" -> ShareAppEvent(jsContext)
                "wakeApp" -> WakeAppEvent(jsContext)
                else -> null
            }?.execute(name, data, eventId)
        }
    }
}
