package app.network.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Device and host-app fields that requests send.
 */
public class DeviceInfo {
    /**
     * The advertising id; it stays null, since no ad service is part of the SDK.
     */
    public static String gaid;
    private static final String sessionId = UUID.randomUUID().toString();

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.getLongVersionCode() : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        String type = info != null && info.isConnected() ? info.getTypeName() : null;
        return type != null ? type.toLowerCase() : "none";
    }

    public static String getSessionId() {
        return sessionId;
    }
}
