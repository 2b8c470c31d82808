/*
 * Holds one Handler bound to the main Looper, used to post work onto the UI thread, plus an empty
 * AsyncTask base type.
 */
package app.network.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public abstract static class Task<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    }
}
