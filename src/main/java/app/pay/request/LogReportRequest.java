/*
 * Sends one log record to a log host and reads the acknowledgement. create copies three values out
 * of LogData into sorted parameters and chooses logHostA or logHostB by isPrimary. encrypt is
 * overridden to run non-empty parameter text through Codec. parseBody reuses the base parse, then
 * sets status 1 on the model when the inherited status is 1.
 */
package app.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.network.response.LogReportResponse;

import java.util.TreeMap;

import app.log.LogData;
import app.network.request.Codec;
import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;

public class LogReportRequest extends HttpRequest {
    public LogReportRequest(Context context, RequestConfig config, String logTag) {
        super(context, config, logTag);
    }

    public static LogReportRequest create(Context context, LogData data, String uid, boolean isPrimary,
                                          ResponseCallback<LogReportResponse> listener) {
        RequestConfig<LogReportResponse> config = new RequestConfig<>();
        if (isPrimary) {
            config.baseUrl = logHostA;
            config.path = logReportPath;
        } else {
            config.baseUrl = logHostB;
            config.path = logReportPath;
        }
        // uid goes into the config, not into the query parameters.
        config.uid = uid;
        config.listener = listener;

        TreeMap<String, String> query = new TreeMap<String, String>();
        // Keys are fixed; each value is whatever LogData returns for the same key.
        query.put("log_data", data.get("log_data"));
        query.put("log_id", data.get("log_id"));
        query.put("request_time", data.get("request_time"));
        config.params = query;
        config.responseType = LogReportResponse.class;
        return new LogReportRequest(context, config, logReportPath);
    }

    @Override
    public String encrypt(String parameter) {
        String enData = null;
        try {
            if (!TextUtils.isEmpty(parameter))
                enData = Codec.encrypt(parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enData;
    }

    @Override
    public Object parseBody(String body, Class type) {
        LogReportResponse model = null;
        try {
            // A failed base parse or cast is caught and reported as a null model.
            model = (LogReportResponse) super.parseBody(body, type);
            if (model != null && status == 1) {
                model.setStatus(1);
            }
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }
}
