/*
 * Builds one JSON log record of an FC_WEB payment and posts it through LogReportRequest. The
 * record holds the local and server order ids, the option name and the channel. Each input may be
 * null, and a missing value is written as a JSON null property instead of failing.
 */
package payment.sdk.fcweb.report;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sfhw.fcweb.network.FCWebOdrResponse;
import com.sfhw.yapsdk.yap.model.TranOdr;

import app.log.LogData;
import app.network.request.HttpClientHolder;
import app.pay.request.LogReportRequest;
import payment.sdk.core.tran.pay.odr.TranParam;
import payment.sdk.core.tran.util.ResultUtil;

public class FCWebReporter {

    /**
     * Sends one "fcweb_pay" log event for the order's uid.
     */
    public static void report(Context context, TranOdr order, FCWebOdrResponse odrResponse,
                              ResultUtil.Wrapper wrapper, TranParam.ServiceCallback callback) {
        JsonObject json = new JsonObject();
        json.addProperty("event", "fcweb_pay");
        json.addProperty("odr_id", order == null ? null : order.getmOdrId());
        json.addProperty("server_odr_id", odrResponse == null ? null : odrResponse.getOdrId());
        json.addProperty("tran_option", wrapper == null ? null : wrapper.tranOption);
        json.addProperty("channel", wrapper == null ? null : wrapper.channel);
        // The callback argument is null, so nothing here looks at the outcome of the report.
        LogReportRequest.create(context, new LogData(json.toString()), order == null ? null : order.getUid(),
                HttpClientHolder.getInstance().isPrimary(), null).execute();
    }
}
