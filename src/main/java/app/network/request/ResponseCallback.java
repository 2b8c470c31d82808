package app.network.request;

/**
 * Receives the parsed result of an HttpRequest on the main thread; the second argument is the
 * request itself.
 */
public interface ResponseCallback<T> {
    /**
     * data may be null; the callers shown check it before use.
     */
    void onSuccess(T data, Object request, boolean isCache);

    void onFailure(Exception error, Object request);
}
