/*
 * Small helpers for bridge events: logcat output, Gson parsing that yields null instead of
 * throwing on bad JSON, and a toast that is shown at once and returned.
 */
package bridge

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson

object JsLogger {
    fun log(tag: String, msg: String) = Log.d(tag, msg)
    fun error(tag: String, msg: String, throwable: Throwable?) = Log.e(tag, msg, throwable)
}

object JsonParser {
    fun <T> fromJsonSilent(json: String, clazz: Class<T>): T? = runCatching { Gson().fromJson(json, clazz) }.getOrNull()
}

object ToastHelper {
    fun makeToast(event: JsBridgeEvent, activity: Activity, text: String, duration: Int): Toast? =
        Toast.makeText(activity, text, duration).also { it.show() }
}
