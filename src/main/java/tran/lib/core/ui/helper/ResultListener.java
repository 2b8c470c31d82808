/*
 * Sends screen events as log reports: each public method passes an event name and one key-value
 * pair to send, which puts them into an ordered map with the order id, serializes it with
 * JsonHelper and runs a LogReportRequest under the order's uid.
 */
package tran.lib.core.ui.helper;

import android.content.Context;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;

import java.util.LinkedHashMap;
import java.util.Map;

import app.log.LogData;
import app.network.request.HttpClientHolder;
import app.pay.request.LogReportRequest;

/**
 * Reports the screens' events to the log server for the order's user.
 */
public class ResultListener {

    public enum Page { CARD, UPI, WALTS, NB }

    public static class Event {
        public enum Source { NATIVE }
    }

    public static void reportShow(Context context, String odrId, Page page) {
        // The id passed in is what odr_id carries, whatever getOdr returns for it.
        send(context, HttpClientHolder.getInstance().getOdr(odrId), odrId, "show", "page", page.name());
    }

    public static void reportClick(Context context, String odrId, Page page) {
        send(context, HttpClientHolder.getInstance().getOdr(odrId), odrId, "click", "page", page.name());
    }

    public static void reportOpen(Context context, String odrId, Page page) {
        send(context, HttpClientHolder.getInstance().getOdr(odrId), odrId, "open", "page", page.name());
    }

    public static void reportPreferred(Context context, TranOdr odr, NativeListData data) {
        send(context, odr, null, "preferred", "tran", data == null ? null : data.data);
    }

    public static void log(Context context, TranOdr odr, String msg) {
        send(context, odr, null, "log", "msg", msg);
    }

    private static void send(Context context, TranOdr odr, String odrId, String event, String key, String value) {
        // LinkedHashMap keeps event, the pair, then odr_id in that order in the JSON.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("event", event);
        data.put(key, value);
        // Prefers the id passed in, then the order's own id, else null; reportPreferred and log
        // pass null, so they log odr.getmOdrId().
        data.put("odr_id", odrId != null ? odrId : odr != null ? odr.getmOdrId() : null);
        LogReportRequest.create(context, new LogData(JsonHelper.toJson(data)), odr != null ? odr.getUid() : null,
                HttpClientHolder.getInstance().isPrimary(), null).execute();
    }
}
