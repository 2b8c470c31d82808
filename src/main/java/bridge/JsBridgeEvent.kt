/*
 * Base types for bridge events. The callback subtype answers by calling window.onJsBridgeResponse,
 * if the page defines it, with the name, value and id.
 */
package bridge

import com.google.gson.Gson

abstract class JsBridgeEvent(val jsContext: JsContext) {
    abstract fun execute(name: String, data: String, eventId: Int)
}

abstract class JsBridgeCallbackEvent<T>(jsContext: JsContext) : JsBridgeEvent(jsContext) {
    fun sendResponse(name: String, value: T, eventId: Int) {
        // Each argument is Gson JSON text, so a string arrives quoted; for example
        // ("wakeApp",true,3).
        val args = listOf(name, value, eventId).joinToString(",") { Gson().toJson(it) }
        jsContext.webView?.get()?.evaluateJavascript("window.onJsBridgeResponse && window.onJsBridgeResponse($args)", null)
    }
}
