/*
 * Builds the request that lists bank cards for a phone number and payment type, and turns the
 * reply into a CardListResponse. The static factory fills a RequestConfig with host, path,
 * listener, sorted parameters and the target class, then passes it to the HttpRequest base. On
 * reply, parseBody delegates to parseResponse, which reads status first: only status 1 has its
 * data field decrypted and wrapped before Gson maps it, while any other status is mapped from the
 * raw body.
 */
package app.pay.request;

import android.app.Activity;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.network.response.CardListResponse;

import java.util.TreeMap;

import app.network.request.Codec;
import app.network.request.HttpRequest;
import app.network.request.RequestConfig;
import app.network.request.ResponseCallback;

import org.json.JSONObject;

public class CardListRequest extends HttpRequest {
    public CardListRequest(Activity activity, RequestConfig<CardListResponse> config, String logTag) {
        super(activity, config, logTag);
    }

    /**
     * isPrimary picks between the two inherited API hosts; the path is the same in both branches,
     * so only the host changes.
     */
    public static CardListRequest create(Activity activity, String phoneNumber, String payType, String mid,
                                         boolean isPrimary, ResponseCallback<CardListResponse> listener) {
        RequestConfig<CardListResponse> config = new RequestConfig<>();
        if (isPrimary) {
            config.baseUrl = apiHostA;
            config.path = bankCardListPath;
        } else {
            config.baseUrl = apiHostB;
            config.path = bankCardListPath;
        }
        config.listener = listener;

        // A TreeMap keeps parameters sorted by key, so the same inputs always produce the same
        // order: mid, pay_type, phone_number.
        TreeMap<String, String> query = new TreeMap<String, String>();
        query.put("phone_number", phoneNumber);
        query.put("pay_type", payType);
        // mid is optional; null or empty leaves the key out rather than sending an empty value.
        if (!TextUtils.isEmpty(mid))
            query.put("mid", mid);

        config.params = query;
        config.responseType = CardListResponse.class;
        return new CardListRequest(activity, config, bankCardListPath);
    }

    /**
     * Returns null when the body is not JSON, lacks an integer status, or data cannot be read,
     * decrypted or mapped, because every exception lands in the catch.
     */
    public final CardListResponse parseResponse(String body, Class<CardListResponse> type) {
        CardListResponse model = null;
        try {
            JSONObject responseData = new JSONObject(body);
            int status = responseData.getInt("status");
            if (status != 1) {
                model = gson.fromJson(body, type);
            } else {
                String data = responseData.getString("data");

                // For a decrypted payload such as [{...}], the wrapped text becomes
                // {"data":[{...}]}, which Gson binds to a field named data; null or empty
                // decrypted text leaves model null.
                data = Codec.decrypt(data);
                if (!TextUtils.isEmpty(data)) {
                    data = "{\"data\":" + data + "}";
                    model = gson.fromJson(data, type);
                }
            }
            if (model != null) {
                model.setStatus(status);
            }
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }

    @Override
    public Object parseBody(String body, Class type) {
        CardListResponse model = null;
        try {
            model = parseResponse(body, type);
            // status here is the inherited field, not the local value read inside parseResponse.
            if (model != null && status == 1) {
                model.setStatus(1);
            }
        } catch (Exception ex) {
            model = null;
        }

        return model;
    }
}
