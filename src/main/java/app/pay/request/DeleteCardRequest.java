/*
 * Builds the request that deletes one bank card and reads the reply. create fills a RequestConfig
 * with host, path, listener, sorted parameters and DeleteCardResponse as the target class;
 * parseBody leaves decoding to the HttpRequest base and only adjusts the status on the result.
 */
package app.pay.request;

import android.app.Activity;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.network.response.DeleteCardResponse;

import java.util.TreeMap;

import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;

public class DeleteCardRequest extends HttpRequest {
    public DeleteCardRequest(Activity activity, RequestConfig<DeleteCardResponse> config, String logTag) {
        super(activity, config, logTag);
    }

    /**
     * isPrimary selects which inherited API host is used; the delete path is identical for both.
     */
    public static DeleteCardRequest create(Activity activity, String phoneNumber, String cardId,
                                           String payType, String mid, boolean isPrimary,
                                           ResponseCallback<DeleteCardResponse> listener) {
        RequestConfig<DeleteCardResponse> config = new RequestConfig<>();
        if (isPrimary) {
            config.baseUrl = apiHostA;
            config.path = deleteBankCardPath;
        } else {
            config.baseUrl = apiHostB;
            config.path = deleteBankCardPath;
        }
        config.listener = listener;

        TreeMap<String, String> query = new TreeMap<String, String>();
        query.put("phone_number", phoneNumber);
        query.put("card_id", cardId);
        query.put("pay_type", payType);
        // mid is sent only when non-empty, so callers may pass null.
        if (!TextUtils.isEmpty(mid))
            query.put("mid", mid);

        config.params = query;
        config.responseType = DeleteCardResponse.class;
        // The path also serves as the log tag handed to the base class.
        return new DeleteCardRequest(activity, config, deleteBankCardPath);
    }

    @Override
    public Object parseBody(String body, Class type) {
        DeleteCardResponse model = null;
        try {
            // Exceptions from the base parse or the cast are caught, so a malformed reply yields
            // null instead of propagating.
            model = (DeleteCardResponse) super.parseBody(body, type);
            if (model != null && status == 1) {
                model.setStatus(1);
            }
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }
}
