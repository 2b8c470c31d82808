/*
 * Builds an order's request parameters. fillParams copies each order field into the map under its
 * key, and put skips the empty ones. The map is changed in place, so a key with a non-empty new
 * value is overwritten and the other keys are left as they were.
 */
package payment.sdk.core.tran.util;

import android.text.TextUtils;

import com.sfhw.yapsdk.yap.model.TranOdr;

import java.util.Map;

import app.network.common.params.ParamKeys;
import payment.sdk.core.tran.pay.odr.TranParam;

public class TranRequestHelper {

    /**
     * Puts the order's non-empty fields, the tran type and, for a chosen option, the pay type.
     */
    public static void fillParams(TranOdr odr, TranParam param, String tranType, Map<String, String> params) {
        put(params, ParamKeys.ODR_ID, odr.getmOdrId());
        put(params, "uid", odr.getUid());
        put(params, "pay_amount", odr.getTranAmt());
        put(params, "mid", odr.getMid());
        put(params, "callback_url", odr.getCallbackUrl());
        put(params, "checksum", odr.getChecksum());
        put(params, "return_url", odr.getReturnUrl());
        put(params, "unit", odr.getUnit());
        put(params, "phone_number", odr.getPhoneNumber());
        put(params, "channel_id", odr.getChannelId());
        put(params, ParamKeys.ODR_NAME, odr.getOdrName());
        put(params, "location", odr.getCountry());
        put(params, "user_name", odr.getUserName());
        put(params, "email", odr.getEmail());
        put(params, "tran_type", tranType);
        // pay_type is added only for a param that has an option. A null param, for example, leaves
        // the map without pay_type.
        if (param != null && param.tranOption != null) {
            put(params, "pay_type", odr.getTranType(param.tranOption, param.channel));
        }
    }

    private static void put(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty is true for null and for the empty string, so neither value is
        // written.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
