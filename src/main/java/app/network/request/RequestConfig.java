/*
 * Plain holder of one request's settings; HttpRequest reads every field and adds entries to params
 * in place.
 */
package app.network.request;

import java.util.Map;

public class RequestConfig<T> {
    public Map<String, String> params;
    public ResponseCallback<T> listener;
    public String path = "";
    public String baseUrl = "";
    public Class<T> responseType;
    public String method;
    public String uid;
}
