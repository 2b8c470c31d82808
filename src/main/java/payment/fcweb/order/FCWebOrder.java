/*
 * Builds and parses the order-creation request for FC_WEB transactions. create() chooses the base
 * URL by test mode, sets the order uid, the caller's callback and parameters filled by
 * TranRequestHelper, and asks for an FCWebOdrResponse. parseBody turns the reply into that type or
 * into null.
 */
package payment.fcweb.order;

import android.app.Activity;

import com.sfhw.fcweb.network.FCWebOdrResponse;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.network.response.OdrResponse;

import app.network.request.HttpClientHolder;

import java.util.TreeMap;

import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;
import payment.sdk.core.tran.pay.odr.TranParam;
import payment.sdk.core.tran.util.TranRequestHelper;

public class FCWebOrder extends HttpRequest {

    public FCWebOrder(Activity activity, RequestConfig<FCWebOdrResponse> config, String logTag) {
        super(activity, config, logTag);
    }

    /**
     * Builds the order request. Only the base URL depends on the test flag; the path is orderPath
     * in both modes, and the log tag is orderPath as well.
     */
    public static FCWebOrder create(Activity activity, TranOdr odr, TranParam param, ResponseCallback<FCWebOdrResponse> listener) {
        RequestConfig<FCWebOdrResponse> config = new RequestConfig<>();
        if (HttpClientHolder.getInstance().isTest()) {
            config.baseUrl = testApiHost;
            config.path = orderPath;
        }else {
            config.baseUrl = apiHost;
            config.path = orderPath;
        }
        // odr must be non-null, because its uid is read directly here.
        config.uid = odr.getUid();
        config.listener = listener;
        // A TreeMap keeps the parameters sorted by key, so they are iterated in key order rather
        // than insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        TranRequestHelper.fillParams(odr, param, TranOdr.TRAN_TYPE.FC_WEB, params);
        config.params = params;
        config.responseType = FCWebOdrResponse.class;
        return new FCWebOrder(activity, config, orderPath);
    }

    /**
     * Any parse exception, including a failed cast to FCWebOdrResponse, yields null, which the
     * callback in FCWebOdrImpl then reports as a server error. When the inherited status is 1,
     * that status is also set on the parsed response.
     */
    @Override
    public Object parseBody(String jsonStr, Class clazz) {
        OdrResponse response;
        try {
            response = (FCWebOdrResponse) super.parseBody(jsonStr, clazz);
            if (status == 1 && response != null) {
                response.setStatus(1);
            }
        } catch (Exception ex) {
            response = null;
        }
        return response;
    }
}
