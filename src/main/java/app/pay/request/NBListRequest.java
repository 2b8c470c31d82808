/*
 * Requests the payment configuration for one order and a caller-chosen group, then extracts that
 * group's entry from the reply. create turns a TranOdr into sorted parameters: required order
 * fields always, optional ones only when non-empty, plus the device gaid when known. The group is
 * also kept as lazyLoadKey, which parseBody uses to pick the matching entry from the decrypted
 * lazy_load object before Gson maps it to NBListResponse. Any failure while parsing yields null.
 */
package app.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.network.response.NBListResponse;

import java.util.TreeMap;

import app.network.util.DeviceInfo;
import app.network.util.Logger;
import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;
import app.network.common.params.ParamKeys;
import app.network.request.Codec;

import org.json.JSONObject;

public class NBListRequest extends HttpRequest {
    public static final Logger.LogConfig tag = new Logger.LogConfig("NBListRequest");
    /**
     * Key read from lazy_load when parsing; create passes the same group it sends, so request and
     * parse stay paired.
     */
    public final String lazyLoadKey;

    public NBListRequest(Context context, RequestConfig<NBListResponse> config, String logTag, String lazyLoadKey) {
        super(context, config, logTag);
        this.lazyLoadKey = lazyLoadKey;
    }

    public static NBListRequest create(Context context, TranOdr odr, String group, boolean isPrimary,
                                       ResponseCallback<NBListResponse> listener) {
        RequestConfig<NBListResponse> config = new RequestConfig<>();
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
        query.put("group", group);
        query.put(ParamKeys.ODR_ID, odr.getmOdrId());
        query.put("uid", odr.getUid());
        // The amount is sent in String.valueOf form with no extra formatting.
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
        // channel_id is always sent whole; when it contains ";" it is also split. "u1;a1" gives
        // user_channel_id=u1 and app_channel_id=a1, "a;b;c" gives only app_channel_id=a, and "a1;"
        // splits to ["a1"] because trailing empty parts are dropped.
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
                    e.printStackTrace();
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

        // gaid is read from DeviceInfo's static field when the request is built and omitted if
        // empty.
        String gaid = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gaid))
            query.put("gaid", gaid);

        config.params = query;
        config.responseType = NBListResponse.class;
        return new NBListRequest(context, config, payConfigPath, group);
    }

    @Override
    public Object parseBody(String body, Class type) {
        NBListResponse model = null;
        try {
            JSONObject jobj = new JSONObject(body);
            // Both data and an integer status must be present, or the catch returns null.
            String data = jobj.getString("data");
            int status = jobj.getInt("status");
            data = Codec.decrypt(data);
            // If decryption returns null, jobj stays the outer body and lazy_load is looked up
            // there instead.
            if (data != null)
                jobj = new JSONObject(data);
            JSONObject jsObj = jobj.getJSONObject("lazy_load");
            data = jsObj.getString(lazyLoadKey);
            // A missing key, unmappable text or null model throws, and the catch turns it into a
            // null result.
            model = (NBListResponse) gson.fromJson(data, type);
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
