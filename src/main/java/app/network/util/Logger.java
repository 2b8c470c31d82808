/*
 * Writes messages to Android's log under the tag a LogConfig carries. log and info both write at
 * info level and error at error level. debug checks AppEnvironment on each call.
 */
package app.network.util;

import android.util.Log;

import core.env.AppEnvironment;

/**
 * The SDK's log output; debug lines are written only in a debug environment.
 */
public class Logger {

    public static class LogConfig {
        public final String tag;

        public LogConfig(String tag) {
            this.tag = tag;
        }
    }

    public static boolean isDebug() {
        return AppEnvironment.getInstance().isDebug();
    }

    public static void log(LogConfig config, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives a null
        // string.
        Log.i(config.tag, String.valueOf(msg));
    }

    public static void debug(LogConfig config, String msg) {
        if (isDebug()) {
            Log.d(config.tag, String.valueOf(msg));
        }
    }

    public static void info(LogConfig config, String msg) {
        Log.i(config.tag, String.valueOf(msg));
    }

    public static void error(LogConfig config, String msg) {
        Log.e(config.tag, String.valueOf(msg));
    }
}
