/*
 * Holds one Gson instance for the SDK; toJson serializes through it.
 */
package tran.lib.core.ui.helper;

import com.google.gson.Gson;

/**
 * The SDK's shared Gson.
 */
public class JsonHelper {
    public static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
