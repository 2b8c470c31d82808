/*
 * Sends one signed, encrypted form or GET request through a shared OkHttp client and delivers the
 * parsed result to a callback. execute gets its parameters from buildSignedParams, which folds the
 * caller's params plus SDK and app fields into one encrypted request_data value, adds device
 * fields in clear, and signs the sorted set with an MD5 hash. The OkHttp callback thread runs
 * handleResponse, which decodes the body with parseResponse and parseBody and then posts success
 * or failure to MainThread.handler, so the listener runs there. The status field carries the last
 * parsed status between responses of the same instance, and the static logger and logTag are
 * shared by all instances.
 */
package app.network.request;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import app.network.common.params.ParamKeys;
import app.network.util.DeviceInfo;
import app.network.util.Logger;
import app.network.util.MainThread;

import core.env.AppEnvironment;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class HttpRequest<T> {
    /**
     * Static, so each constructor call replaces it for every instance; log lines carry the tag of
     * the most recently built request.
     */
    public static Logger.LogConfig logger;
    public static String logTag;
    /**
     * Read once from the AppConfig singleton when the class initialises; later changes in
     * AppConfig are not seen here.
     */
    public static final String apiHostA = AppConfig.getInstance().getApiHostA();
    public static final String apiHostB = AppConfig.getInstance().getApiHostB();
    public static final String channelA = AppConfig.getInstance().getChannelA();
    public static final String channelB = AppConfig.getInstance().getChannelB();
    public static final String sdkSecretA = AppConfig.getInstance().getSdkSecretA();
    public static final String sdkSecretB = AppConfig.getInstance().getSdkSecretB();
    public static final String bankCardListPath = AppConfig.getInstance().getBankCardListPath();
    public static final String deleteBankCardPath = AppConfig.getInstance().getDeleteBankCardPath();
    public static final String logHostA = AppConfig.getInstance().getLogHostA();
    public static final String logHostB = AppConfig.getInstance().getLogHostB();
    public static final String logReportPath = AppConfig.getInstance().getLogReportPath();
    public static final String apiHost = AppConfig.getInstance().getApiHost();
    public static final String testApiHost = AppConfig.getInstance().getTestApiHost();
    public static final String orderPath = AppConfig.getInstance().getOrderPath();
    /**
     * Assigned in the static block below, which runs after the field initialisers above.
     */
    public static final String callbackPath;
    public static final String payConfigPath;
    public static final String uidKey;
    public static final String appConfigPath;
    /**
     * Application context, or null; when null, buildSignedParams leaves out every app and device
     * field.
     */
    public final Context context;
    public final RequestConfig<T> config;
    public final Gson gson;
    public final ResponseCallback<T> listener;
    /**
     * Last "status" read by parseBody; it starts at 0, which parseBody handles like a non-success
     * status.
     */
    public int status;

    static {
        callbackPath = AppConfig.getInstance().getCallbackPath();
        payConfigPath = AppConfig.getInstance().getPayConfigPath();
        uidKey = AppConfig.getInstance().getUidKey();
        appConfigPath = AppConfig.getInstance().getAppConfigPath();
    }

    /**
     * name only shapes the log tag, e.g. "pay" gives "http_pay". The listener is copied from
     * config here, so a listener set on config later is not used.
     */
    public HttpRequest(Context context, RequestConfig<T> config, String name) {
        String tag = "http_" + name;
        logTag = tag;
        logger = new Logger.LogConfig(tag);
        this.config = config;
        this.gson = new Gson();
        this.listener = this.config.listener;
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Runs for a non-2xx response; the listener gets onFailure with both arguments null, which
     * tells this case apart from a network or parse error.
     */
    private void notifyEmptyResponse() {
        if (this.listener == null) {
            return;
        }
        this.listener.onFailure(null, null);
    }

    /**
     * Returns null both for empty input and when Codec.encrypt throws, so callers must treat null
     * as no payload.
     */
    public String encrypt(String str) {
        String encrypted = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                encrypted = Codec.encrypt(str);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return encrypted;
    }

    /**
     * Builds, signs and enqueues the call, then returns at once; the listener is reached later
     * from the OkHttp callback. Any exception while building, including a null config or params
     * map, becomes notifyFailure(null).
     */
    public void execute() {
        // When logging is not in debug mode and a debugger is attached, the process is ended
        // before any request is built.
        if (!Logger.isDebug() && Debug.isDebuggerConnected()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        try {
            Map<String, String> params = buildSignedParams();
            // This URL holds for POST; GET replaces it below with one that also carries the
            // parameters.
            Request.Builder builder = new Request.Builder().url(this.config.baseUrl + this.config.path);
            // Makes this object available as the OkHttp request tag.
            builder.tag(this);
            FormBody.Builder formBuilder = new FormBody.Builder();
            if ("GET".equals(this.config.method)) {
                builder.url(Codec.buildUrl(this.config.baseUrl, this.config.path, params));
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are skipped rather than passed to FormBody.
                    if (!(entry.getValue() == null || entry.getKey() == null)) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                builder.post(formBuilder.build());
            }

            // Always goes to the network, never answered from the HTTP cache.
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            // Both callbacks run on an OkHttp thread, so each one hands off to MainThread.handler
            // before the listener is touched.
            HttpClientHolder.client.getValue().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException iOException) {
                    HttpRequest.this.notifyFailure(iOException);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    HttpRequest.this.handleResponse(response, HttpRequest.this.config.responseType);
                }
            });
        } catch (Exception e2) {
            notifyFailure(null);
        }
    }

    /**
     * Posts instead of calling directly, so the listener always sees failures on the
     * MainThread.handler thread; nothing is posted when there is no listener.
     */
    public final void notifyFailure(final IOException iOException) {
        if (this.listener == null) {
            return;
        }
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                HttpRequest.this.deliverFailure(iOException);
            }
        });
    }

    /**
     * Returns the final parameter map: device fields in clear, the caller's fields encrypted as
     * request_data, and sign. config.params is changed in place, so the caller's map gains the
     * SDK, app, "anm" and "is_encode" entries and must be mutable.
     */
    public final Map<String, String> buildSignedParams() {
        Map<String, String> hashMap = this.config.params;
        // TreeMap keeps keys sorted, which fixes the order of the string that is hashed for sign.
        TreeMap<String, String> treeMap = new TreeMap<>();
        // The SDK and game fields are added for every path except appConfigPath; that path sends
        // only "uid" instead.
        if (this.config == null || TextUtils.isEmpty(this.config.path) || !this.config.path.equals(appConfigPath)) {
            hashMap.put(ParamKeys.KEY_SDK_NAME, ParamKeys.SDK_NAME);
            hashMap.put(ParamKeys.KEY_SDK_VERSION_NAME, "2.9.4-5");
            hashMap.put(ParamKeys.KEY_SDK_VERSION_CODE, String.valueOf(294));
            if (this.context != null) {
                String appName = DeviceInfo.getAppName(this.context);
                if (!TextUtils.isEmpty(appName)) {
                    hashMap.put("game_name", appName);
                }
                String packageName = this.context.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    hashMap.put("game_pkg", packageName);
                }
                String versionName = DeviceInfo.getVersionName(this.context);
                if (!TextUtils.isEmpty(versionName)) {
                    hashMap.put("game_ver_name", versionName);
                }
                // String.valueOf never yields an empty string, so game_ver_code is sent whenever
                // there is a context.
                String versionCode = String.valueOf(DeviceInfo.getVersionCode(this.context));
                if (!TextUtils.isEmpty(versionCode)) {
                    hashMap.put("game_ver_code", versionCode);
                }
            }
        } else if (!TextUtils.isEmpty(this.config.uid)) {
            hashMap.put("uid", this.config.uid);
        }
        // Goes into the encrypted payload for every path, appConfigPath included.
        hashMap.put("anm", "vgame");
        if (this.context != null) {
            // Stays "unknown" only if reading the locale country throws.
            String countryCode = "unknown";
            String osVersion = String.valueOf(DeviceInfo.getOsVersion());
            if (!TextUtils.isEmpty(osVersion)) {
                treeMap.put("osver", osVersion);
            }
            String language;
            try {
                language = this.context.getResources().getConfiguration().locale.getLanguage();
            } catch (Exception exception) {
                language = "unknown";
            }
            if (!TextUtils.isEmpty(language)) {
                language = language.toLowerCase();
            }

            treeMap.put("planguage", language);
            treeMap.put("network_type", DeviceInfo.getNetworkType(this.context));

            try {
                String country = this.context.getResources().getConfiguration().locale.getCountry();
                // An empty country is sent as is, not replaced by "unknown".
                countryCode = !TextUtils.isEmpty(country) ? country.toLowerCase() : country;
            } catch (Exception e2) {

            }
            treeMap.put("country", countryCode);
            treeMap.put("mod", Build.MODEL);
            treeMap.put("brd", Build.BRAND);
            // The caller uid is sent in clear as clientid, apart from the "uid" placed inside the
            // encrypted payload for appConfigPath.
            if (!(this.config == null || TextUtils.isEmpty(this.config.uid))) {
                treeMap.put("clientid", this.config.uid);
            }
            String gaid = DeviceInfo.gaid;
            if (!TextUtils.isEmpty(gaid)) {
                treeMap.put("gaid", gaid);
            }

            String localSessionId = DeviceInfo.getSessionId();
            if (!TextUtils.isEmpty(localSessionId)) {
                treeMap.put("sid", localSessionId);
                // Spreads sessions over 0 to 99; for a hashCode of -1234, -1234 % 100 is -34 and
                // abs gives 34.
                treeMap.put("bucket", String.valueOf(Math.abs(localSessionId.hashCode() % 100)));
            }
        }
        // Set before encryption, so the flag itself travels inside request_data.
        hashMap.put("is_encode", "1");
        // When encryption yields nothing, request_data is left out and the request carries only
        // the clear fields and sign.
        if (!TextUtils.isEmpty(encryptParams(hashMap))) {
            treeMap.put("request_data", encryptParams(hashMap));
        }
        // Joins the non-null pairs as key=value& in key order.
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            if (!(entry.getKey() == null || entry.getValue() == null)) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        // Drops the trailing "&"; max keeps an empty builder at length 0. Example: {country=us,
        // mod=X} gives "country=us&mod=X".
        stringBuilder.setLength(Math.max(stringBuilder.length() - 1, 0));
        // The signature is the hex MD5 of the sorted query string plus a shared secret.
        String sign = null;
        // The secret follows another "&", so for the example above the hashed text is
        // "country=us&mod=X&" followed by the secret.
        byte[] bytes = (stringBuilder.toString() + "&SIGN_SECRET_PLACEHOLDER").getBytes();
        try {
            if (bytes != null) {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(bytes);
                byte[] digest = instance.digest();
                StringBuilder hex = new StringBuilder();
                // Each byte is masked to 0..255 and written as two lowercase hex digits, e.g. 10
                // gives "a" then "0a", so the 16-byte digest becomes 32 characters.
                for (byte b : digest) {
                    String toHexString = Integer.toHexString(b & 255);
                    if (toHexString.length() == 1) {
                        hex.append('0');
                    }
                    hex.append(toHexString);
                }
                sign = hex.toString();
            }
        } catch (NoSuchAlgorithmException e2) {
            // The sign entry then holds null, which the POST loop in execute skips.
            sign = null;
        }
        // Added after hashing, so sign is not part of its own input.
        treeMap.put("sign", sign);
        if (Logger.isDebug()) {
            Log.w(logTag, this.config.baseUrl + this.config.path);
            Log.w(logTag, "param ->" + Arrays.toString(treeMap.entrySet().toArray()));
        }
        return treeMap;
    }

    /**
     * Returns null when there is no body or decoding fails; only reading the bytes can throw to
     * the caller. The charset comes from Content-Type, else UTF-8: "application/json;
     * charset=ISO-8859-1" decodes as ISO-8859-1.
     */
    public final T parseResponse(Response response, Class<T> type) throws Exception {
        if (response.body() == null) {
            return null;
        }

        byte[] array = response.body().bytes();
        if (array == null) {
            return null;
        }

        try {
            String body;
            String charsetName = "UTF-8";
            String header = response.headers().get("Content-Type");
            if (!(header == null || TextUtils.isEmpty(header))) {
                try {
                    MediaType mediaType = MediaType.parse(header);
                    if (mediaType != null) {
                        Charset charset = mediaType.charset();
                        if (charset != null) {
                            charsetName = charset.name();
                        }
                    }
                } catch (Exception e2) {
                    // A malformed Content-Type is logged and UTF-8 is kept.
                    e2.printStackTrace();
                }
            }
            body = new String(array, charsetName);
            Logger.debug(logger, body);
            return parseBody(body, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Exceptions from the listener are logged and swallowed so they do not escape the posted
     * Runnable.
     */
    private void deliverFailure(IOException iOException) {
        try {
            this.listener.onFailure(iOException, this);
        } catch (Exception e) {
            Logger.error(logger, "network onFailure exception=" + e.getMessage());
        }
    }

    /**
     * Runs on the OkHttp thread; the body is parsed here, before posting, and is closed in finally
     * on every path.
     */
    public final void handleResponse(final Response response, Class<T> type) {

        {
            try {
                if (response.isSuccessful()) {
                    // A null parse result still reaches onSuccess as a null value.
                    final Object result = parseResponse(response, type);
                    if (this.listener != null) {

                        MainThread.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpRequest.this.deliverSuccess(result, response);
                            }
                        });
                    }
                } else {
                    // Posted even without a listener; notifyEmptyResponse checks for one itself.
                    MainThread.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpRequest.this.notifyEmptyResponse();
                        }
                    });
                }
    
            } catch (final Exception e2) {
                // Exceptions from reading the body land here and reach the listener as onFailure
                // with the exception.
                Logger.error(logger, "network response exception=" + e2.getMessage());
                if (this.listener != null) {
                    MainThread.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpRequest.this.deliverError(e2);
                        }
                    });
                }
            } finally {
                // Runs after parseResponse has read the body, so closing here does not cut the
                // read short.
                if (!(response == null || response.body() == null)) {
                    response.body().close();
                }
            }
        }
    }

    /**
     * The third argument tells whether OkHttp's response has a cache part. Listener exceptions are
     * rethrown on the handler thread when AppEnvironment is in debug, and only logged otherwise.
     */
    private void deliverSuccess(Object obj, Response response) {
        try {
            this.listener.onSuccess((T) obj, this, response.cacheResponse() != null);
        } catch (Exception e2) {
            Logger.error(logger, "network response exception=" + e2.getMessage());
            if (AppEnvironment.getInstance().isDebug()) {
                throw e2;
            }
        }
    }

    /**
     * Same rethrow rule as deliverSuccess, for parse and read errors.
     */
    private void deliverError(Exception exception) {
        try {
            this.listener.onFailure(exception, this);
        } catch (Exception e) {
            Logger.error(logger, "network response exception=" + e.getMessage());
            if (AppEnvironment.getInstance().isDebug()) {
                throw e;
            }
        }
    }


    /**
     * Maps a response envelope to T. A status other than 1 parses the whole body into T, e.g.
     * {"status":0,"msg":"x"}. With status 1, an object "data" is parsed directly, a missing "data"
     * parses the whole body, and other non-null data is decrypted with Codec.decrypt before
     * parsing. Any exception gives null.
     */
    public T parseBody(String str, Class<T> type) {
        try {
            JsonObject parse = JsonParser.parseString(str).getAsJsonObject();

            JsonElement jsonElement = parse;
            // Without a "status" field the status of the previous response is kept.
            if (parse.has("status")) {
                this.status = parse.get("status").getAsInt();
                if (this.status != 1) {
                    return this.gson.fromJson(str, type);
                }
            }

            // Also reached when "status" is missing, using the status kept from an earlier
            // response; a fresh instance holds 0 and so returns null.
            if (this.status == 1) {
                if (parse.has("data")) {
                    jsonElement = parse.get("data");
                }
                if (!(jsonElement == null || jsonElement.isJsonNull())) {
                    if (jsonElement.isJsonObject()) {
                        return this.gson.fromJson(jsonElement, type);
                    }
                    // toString gives JSON text, so a string data value is passed with its
                    // surrounding quotes.
                    String decrypted = Codec.decrypt(jsonElement.toString());

                    if (TextUtils.isEmpty(decrypted)) {
                        return null;
                    }
                    return this.gson.fromJson(decrypted, type);
                }
                return null;
            }
            return null;
        } catch (Exception e2) {
        }
        return null;
    }

    /**
     * Builds a JSON object only from non-empty keys and values, so a key with an empty value is
     * dropped, and returns its encryption or null on any failure.
     */
    public final String encryptParams(Map<String, String> map) {
        try {
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                    jSONObject.put(key, value);
                }
            }
            return encrypt(jSONObject.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
