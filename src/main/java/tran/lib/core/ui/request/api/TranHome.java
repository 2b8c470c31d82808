package tran.lib.core.ui.request.api;

import android.app.Activity;

import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.network.response.ConfigResponse;

import java.util.TreeMap;

import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;
import payment.sdk.core.tran.util.TranRequestHelper;

/**
 * Requests of the native main screen.
 */
public class TranHome {
    public static final TranHome instance = new TranHome();

    /**
     * The order's pay options, from the pay config path without a group; without an order, the
     * request carries none of its fields.
     */
    public HttpRequest<ConfigResponse> loadConfig(Activity activity, TranOdr odr, boolean isPrimary,
                                                  ResponseCallback<ConfigResponse> listener) {
        RequestConfig<ConfigResponse> config = new RequestConfig<>();
        // isPrimary picks host A, otherwise host B.
        config.baseUrl = isPrimary ? HttpRequest.apiHostA : HttpRequest.apiHostB;
        config.path = HttpRequest.payConfigPath;
        config.uid = odr == null ? null : odr.getUid();
        config.listener = listener;
        // A TreeMap keeps the parameters in key order.
        TreeMap<String, String> params = new TreeMap<>();
        // Without an order the parameter map stays empty and the uid null, but the request is
        // still built.
        if (odr != null) {
            TranRequestHelper.fillParams(odr, null, TranOdr.TRAN_TYPE.FC_WEB, params);
        }
        config.params = params;
        config.responseType = ConfigResponse.class;
        return new HttpRequest<>(activity, config, HttpRequest.payConfigPath);
    }
}
