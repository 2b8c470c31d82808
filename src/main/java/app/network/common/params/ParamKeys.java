package app.network.common.params;

/**
 * Names of the request parameters that more than one request sends.
 */
public class ParamKeys {
    public static final String KEY_SDK_NAME = "sdk_name";
    /**
     * This is the value sent under KEY_SDK_NAME, not a key itself.
     */
    public static final String SDK_NAME = "paysdk";
    public static final String KEY_SDK_VERSION_NAME = "sdk_ver_name";
    public static final String KEY_SDK_VERSION_CODE = "sdk_ver_code";
    public static final String ODR_ID = "order_id";
    public static final String ODR_NAME = "order_name";
}
