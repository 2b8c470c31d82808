package core.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import sdk.pay.core.ContextHolder;

/**
 * The host app's environment: debug when the app is built debuggable.
 */
public class AppEnvironment {
    private static final AppEnvironment instance = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return instance;
    }

    public boolean isDebug() {
        // Null until an SDK entry point has set a context.
        Context context = ContextHolder.get();
        // Without a context this reports false rather than throwing.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
