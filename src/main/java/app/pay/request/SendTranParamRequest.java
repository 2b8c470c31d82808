/*
 * Reports the parameters of a finished transaction back to the server. Unlike its siblings, create
 * reads the host choice from the shared HttpClientHolder instance instead of taking it as an
 * argument. It logs the identifiers, builds sorted parameters that include the current time in
 * seconds and the caller's map serialized to a single JSON string under data, and targets
 * SendTranParamResponse. parseBody reuses the base parse and only adjusts the status.
 */
package app.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.network.response.SendTranParamResponse;

import app.network.request.HttpClientHolder;

import java.util.Map;
import java.util.TreeMap;

import app.network.util.Logger;
import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;

import org.json.JSONObject;

public class SendTranParamRequest extends HttpRequest {
    public static final Logger.LogConfig tag = new Logger.LogConfig("SendTranParamRequest");

    public SendTranParamRequest(Context context, RequestConfig config, String logTag) {
        super(context, config, logTag);
    }

    public static SendTranParamRequest create(Context context, String mid, String orderId,
                                              String tranId, String paymentCode,
                                              Map<String, String> param, String uid,
                                              ResponseCallback<SendTranParamResponse> listener) {
        RequestConfig<SendTranParamResponse> config = new RequestConfig<>();
        if (HttpClientHolder.getInstance().isPrimary()) {
            config.baseUrl = apiHostA;
            config.path = callbackPath;
        } else {
            config.baseUrl = apiHostB;
            config.path = callbackPath;
        }
        config.uid = uid;
        config.listener = listener;

        // Raw TreeMap; every value put into it is a String, and keys stay sorted.
        TreeMap map = new TreeMap();

        Logger.log(tag, "builderOdrParam mid = " + mid
                + " tid = " + tranId
                + " odrId = " + orderId
                + " uid = " + uid);

        map.put("mid", mid);
        // uid is skipped when null or empty.
        if (!TextUtils.isEmpty(uid))
            map.put("uid", uid);
        map.put("order_id", orderId);
        map.put("tid", tranId);
        // s_time is whole seconds: 1234567890123 ms becomes 1234567890.
        map.put("s_time", String.valueOf(System.currentTimeMillis() / 1000));
        // pay_type is omitted only for null; an empty string is still sent.
        if (paymentCode != null) {
            map.put("pay_type", paymentCode);
        }
        String params = "";
        try {
            // If building the JSON object throws, params stays empty and data is sent as an empty
            // string.
            params = new JSONObject(param).toString();
        } catch (Exception e) {
        }

        Logger.log(tag, "builderOdrParam data = " + params);

        map.put("data", params);

        config.params = map;
        config.responseType = SendTranParamResponse.class;
        return new SendTranParamRequest(context, config, callbackPath);
    }

    @Override
    public Object parseBody(String body, Class type) {
        SendTranParamResponse model = null;
        try {
            // Any exception from the base parse or cast produces null.
            model = (SendTranParamResponse) super.parseBody(body, type);
            if (model != null && status == 1) {
                model.setStatus(1);
            }
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }
}
