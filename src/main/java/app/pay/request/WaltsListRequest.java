/*
 * Requests the wallet list for one order and extracts it from the payment configuration reply.
 * create builds sorted parameters from a TranOdr, with the group fixed to wallets_v2, optional
 * fields added only when non-empty, and the device gaid appended when known. parseBody decrypts
 * the data field, opens its lazy_load object and maps the wallets_v2 entry to WaltsListResponse,
 * copying the reply status onto it. Any failure while parsing yields null.
 */
package app.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.network.response.WaltsListResponse;

import java.util.TreeMap;

import app.network.util.DeviceInfo;
import app.network.util.Logger;
import app.network.request.Codec;
import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;
import app.network.common.params.ParamKeys;

import org.json.JSONObject;

public class WaltsListRequest extends HttpRequest {
    public static final Logger.LogConfig tag = new Logger.LogConfig("WaltsListRequest");

    public WaltsListRequest(Context context, RequestConfig config, String logTag) {
        super(context, config, logTag);
    }

    public static WaltsListRequest create(Context context, TranOdr odr, boolean isPrimary,
                                          ResponseCallback<WaltsListResponse> listener) {
        RequestConfig<WaltsListResponse> config = new RequestConfig<>();
        if (isPrimary) {
            config.baseUrl = apiHostA;
            config.path = payConfigPath;
        } else {
            config.baseUrl = apiHostB;
            config.path = payConfigPath;
        }
        config.uid = odr.getUid();
        config.listener = listener;

        TreeMap<String, String> query = new TreeMap<>();
        // parseBody reads this same key from lazy_load, so the two strings must match.
        query.put("group", "wallets_v2");
        query.put(ParamKeys.ODR_ID, odr.getmOdrId());
        query.put("uid", odr.getUid());
        // The amount goes out in plain String.valueOf form.
        query.put("pay_amount", String.valueOf(odr.getTranAmt()));
        query.put("callback_url", odr.getCallbackUrl());
        query.put("mid", odr.getMid());
        query.put("checksum", odr.getChecksum());

        if (!TextUtils.isEmpty(odr.getReturnUrl()))
            query.put("return_url", odr.getReturnUrl());
        if (!TextUtils.isEmpty(odr.getUnit()))
            query.put("unit", odr.getUnit());
        if (!TextUtils.isEmpty(odr.getPhoneNumber()))
            query.put("phone_number", odr.getPhoneNumber());
        // channel_id is sent whole; with ";" it is also split. "u1;a1" gives user_channel_id=u1
        // and app_channel_id=a1, and any other part count sends only the first part as
        // app_channel_id.
        if (!TextUtils.isEmpty(odr.getChannelId())) {
            query.put("channel_id", odr.getChannelId());
            String[] channelArr;
            if (odr.getChannelId().contains(";")) {
                channelArr = odr.getChannelId().split(";");
                try {
                    if (channelArr.length == 2) {
                        query.put("user_channel_id", channelArr[0]);
                        query.put("app_channel_id", channelArr[1]);
                    } else {
                        query.put("app_channel_id", channelArr[0]);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.log(tag, "channel split IndexOutOfBounds");
                }
            }
        }
        if (!TextUtils.isEmpty(odr.getOdrName()))
            query.put(ParamKeys.ODR_NAME, odr.getOdrName());
        if (!TextUtils.isEmpty(odr.getCountry()))
            query.put("location", odr.getCountry());
        if (!TextUtils.isEmpty(odr.getUserName()))
            query.put("user_name", odr.getUserName());
        if (!TextUtils.isEmpty(odr.getEmail()))
            query.put("email", odr.getEmail());

        // gaid comes from DeviceInfo's static field when the request is built and is left out when
        // empty.
        String gaid = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gaid))
            query.put("gaid", gaid);

        config.params = query;
        config.responseType = WaltsListResponse.class;
        return new WaltsListRequest(context, config, payConfigPath);
    }

    @Override
    public Object parseBody(String body, Class type) {
        WaltsListResponse model = null;
        try {
            JSONObject jobj = new JSONObject(body);
            // data and an integer status are both required; a missing one sends control to the
            // catch.
            String data = jobj.getString("data");
            int status = jobj.getInt("status");
            data = Codec.decrypt(data);
            // If decryption returns null, the outer body is searched for lazy_load instead.
            if (data != null)
                jobj = new JSONObject(data);
            JSONObject jsObj = jobj.getJSONObject("lazy_load");
            data = jsObj.getString("wallets_v2");
            // A missing wallets_v2 entry or a null mapped model throws, and the catch returns
            // null.
            model = (WaltsListResponse) gson.fromJson(data, type);
            model.setStatus(status);

            if (status == 1) {
                model.setStatus(1);
            }
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }
}
