/*
 * Opens a deep link that the page asks for. The link is parsed as an intent-scheme URI and limited
 * to browsable activities, with the explicit component, selector and URI-grant flags removed. It
 * is then started from the current activity. If the start fails, a toast shows the failure message
 * and is cancelled on WebView detach. In every path past JSON parsing, a Boolean saying whether
 * the launch worked is sent back under the original eventId.
 */
package com.calvenia.jsbridge.events

import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import bridge.JsBridgeCallbackEvent
import bridge.JsContext
import bridge.JsLogger
import bridge.JsonParser
import bridge.ToastHelper
import com.google.gson.annotations.SerializedName

class WakeAppEvent(
    jsContext: JsContext,
) : JsBridgeCallbackEvent<Boolean>(jsContext) {

    @Keep
    data class Data(
        @SerializedName("deeplink") val deeplink: String,
        @SerializedName("failMsg") val failMsg: String?,
    )

    override fun execute(name: String, data: String, eventId: Int) {
        JsLogger.log("JsBridge", "WakeAppEvent execute, name: $name, data: $data, eventId: $eventId")
        /**
         * Because this starts false, a missing activity, a URI error swallowed by runCatching or a
         * failed start all report false.
         */
        var launched = false
        val payload = JsonParser.fromJsonSilent(data, Data::class.java)
        if (payload == null) {
            JsLogger.error("JsBridge", "WakeAppEvent json to bean parse error", null)
            return
        }
        val deepLink = payload.deeplink

        jsContext.activity?.get()?.let { activity ->
            runCatching {
                Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME)?.let { intent ->
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    // And-not clears only these four grant flags, so for example NEW_TASK or
                    // GRANT_READ_URI_PERMISSION leaves just NEW_TASK.
                    intent.flags = intent.flags and (
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                        ).inv()
                    try {
                        activity.startActivity(intent)
                        launched = true
                    } catch (e: Exception) {
                        // A null or empty failMsg falls back to the built-in message.
                        val message = payload.failMsg.let{
                            if(it.isNullOrEmpty()){
                                "Failed to pull up, please check if the app is installed"
                            }else{
                                it
                            }
                        }
                        ToastHelper.makeToast(this, activity, message, Toast.LENGTH_SHORT)?.let { toast ->
                            jsContext.webView?.get()?.let { webView ->
                                if(!ViewCompat.isAttachedToWindow(webView)){
                                    toast.cancel()
                                }else{
                                    webView.addOnAttachStateChangeListener(
                                        WakeToastDetachListener(webView, toast)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        sendResponse("wakeAppResponse", launched, eventId)
    }
}
