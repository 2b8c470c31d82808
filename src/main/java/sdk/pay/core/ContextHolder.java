package sdk.pay.core;

import android.content.Context;

/**
 * Keeps the application context that the SDK's entry points hand in.
 */
public class ContextHolder {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        // Only the application context is kept, so no activity is held past its life; context must
        // not be null.
        ContextHolder.context = context.getApplicationContext();
    }
}
