/*
 * Hosts a web page in a WebView with JavaScript on and exposes a JsBridge to the page as
 * window.JsBridge. Events the bridge raises are logged and sent back into the page by calling
 * window.onJsBridgeEvent with the event and value as JSON arguments. start puts the url and order
 * extras into the intent and opens the screen for a result.
 */
package com.sfhw.yapsdk.yap.mvp.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import bridge.JsBridge
import bridge.JsContext
import bridge.JsLogger
import com.google.gson.Gson
import com.sfhw.yapsdk.yap.model.TranOdr
import java.lang.ref.WeakReference

class WebActivity : Activity() {
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // The context holds the activity and the view only weakly, so the bridge does not keep a
        // finished screen alive.
        val jsContext = JsContext(WeakReference(this), WeakReference(webView)) { event, value ->
            JsLogger.log("JsBridge", "event $event: $value")
            // Gson turns each argument into a JSON literal, e.g. event "paid" with a null value
            // gives "paid",null, so quotes inside a value cannot break the script.
            val args = listOf(event, value).joinToString(",") { Gson().toJson(it) }
            // The guard makes the call do nothing on pages that define no onJsBridgeEvent.
            webView.evaluateJavascript("window.onJsBridgeEvent && window.onJsBridgeEvent($args)", null)
        }
        webView.addJavascriptInterface(JsBridge(jsContext), "JsBridge")
        // orEmpty passes an empty string instead of null when the intent has no url extra.
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
        setContentView(webView)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, odr: TranOdr?, url: String, requestCode: Int, odrId: String?, tranType: String?, pMidGroup: String?) {
            val intent = Intent(activity, WebActivity::class.java)
                .putExtra("url", url).putExtra("odrId", odrId)
                .putExtra("tranType", tranType).putExtra("pMidGroup", pMidGroup)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
