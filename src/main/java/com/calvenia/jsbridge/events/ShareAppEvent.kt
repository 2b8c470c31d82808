/*
 * Shares a URL as plain text when the web page asks for it. The JSON payload is parsed into Data
 * and an ACTION_SEND intent is built from it. If a package prefix is given, the intent is pinned
 * to the first installed activity that matches. When sharing can go ahead, the event callback gets
 * the app type and the intent is started. Otherwise a short toast names the missing app, and the
 * toast is cancelled once the WebView leaves its window.
 */
package com.calvenia.jsbridge.events

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import bridge.JsBridgeEvent
import bridge.JsContext
import bridge.JsLogger
import bridge.JsonParser
import bridge.ToastHelper
import com.google.gson.annotations.SerializedName
import java.util.Locale

class ShareAppEvent(jsContext: JsContext) : JsBridgeEvent(jsContext) {

    @Keep
    data class Data(@SerializedName("package_name") val packageName: String, @SerializedName("share_url") val shareUrl: String)

    override fun execute(name: String, data: String, eventId: Int) {
        val payload = JsonParser.fromJsonSilent(data, Data::class.java)
        /**
         * A payload that fails to parse ends the event with no callback and no toast.
         */
        if (payload == null) {
            Log.e("JsBridge", "share json to bean parse error", null)
            return
        }
        val shareUrl = payload.shareUrl
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        var canShare = true

        /**
         * An empty package name skips resolution, so canShare stays true and the system resolves
         * the intent.
         */
        if (payload.packageName.isNotEmpty()) {
            val activities = jsContext.activity?.get()?.packageManager!!.queryIntentActivities(intent, 0)
            val resolveInfo = activities.firstOrNull {
                // Only the package name found is lowercased before the prefix test, and the first
                // match in query order is used.
                it.activityInfo.packageName.lowercase(Locale.US).startsWith(payload.packageName)
            }
            if (resolveInfo == null) {
                canShare = false
            } else {
                intent.setPackage(resolveInfo.activityInfo.packageName)
            }
        }

        JsLogger.log("JsBridge", "shareUrl = $shareUrl")
        if (canShare) {
            val activity = jsContext.activity?.get()
            if (activity != null) {
                if (!activity.isFinishing) {
                    val callback = jsContext.eventCallback
                    if (callback != null) {
                        // Names containing known substrings become short codes, and any other
                        // name, empty included, goes to the callback unchanged.
                        var shareAppType = payload.packageName
                        if (shareAppType.contains("facebook")) {
                            shareAppType = "fb"
                        } else if (shareAppType.contains("whatsapp")) {
                            shareAppType = "wa"
                        }
                        callback.invoke(1005, shareAppType)
                    }
                }
                activity.startActivity(intent)
            }
        } else {
            val activity = jsContext.activity?.get()
            if (activity != null) {
                var shareAppType = payload.packageName
                if (shareAppType.contains("facebook")) {
                    shareAppType = "Facebook"
                } else if (shareAppType.contains("whatsapp")) {
                    shareAppType = "WhatsApp"
                } else if (shareAppType.contains("telegram")) {
                    shareAppType = "Telegram"
                }
                val toast = ToastHelper.makeToast(this, activity, "$shareAppType is not installed.", Toast.LENGTH_SHORT)
                if (toast != null) {
                    val webView = jsContext.webView?.get()
                    if (webView != null) {
                        // If the WebView is not attached, the toast is cancelled at once;
                        // otherwise the listener cancels it on detach.
                        if (!ViewCompat.isAttachedToWindow(webView)) {
                            toast.cancel()
                        } else {
                            webView.addOnAttachStateChangeListener(
                                ToastDetachListener(webView, toast)
                            )
                        }
                    }
                }
            }
        }
    }
}
