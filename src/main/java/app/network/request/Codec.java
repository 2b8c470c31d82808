package app.network.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

/**
 * The request_data / data cipher (AES, Base64 text), URLs, the card token of a phone number and
 * the installed apps that open a tran type's link.
 */
public class Codec {
    /**
     * Its UTF-8 length must stay 16, 24 or 32 bytes, or init throws for AES. Whatever reads
     * request_data has to use the same key and mode.
     */
    private static final byte[] KEY = "vgame-pay-2.9.4k".getBytes(StandardCharsets.UTF_8);

    public interface AppCallback {
        void onAppFound(NativeListData app);
    }

    /**
     * Throws on any cipher failure, unlike decrypt, which returns null instead.
     */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Takes the cipher text with or without JSON quotes; null when it does not decrypt.
     */
    public static String decrypt(String text) {
        try {
            // Strips one pair of surrounding quotes, as a JSON string body has. A lone quote is
            // left as it is and then fails to decode.
            if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
                text = text.substring(1, text.length() - 1);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, wrong padding, a wrong key and a null text all end here as null.
            return null;
        }
    }

    /**
     * baseUrl + path must form an absolute http or https URL, else HttpUrl.get throws. Entries
     * with a null key or value are dropped; the rest are percent-encoded.
     */
    public static String buildUrl(String baseUrl, String path, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(baseUrl + path).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * The token that saved cards are kept under: the hex SHA-256 of the order's phone number, empty
     * without one.
     */
    public static String getEachToken(TranOdr odr) {
        if (odr == null || TextUtils.isEmpty(odr.getPhoneNumber())) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(odr.getPhoneNumber().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 255 keeps the byte unsigned, so -1 prints as ff. Two digits per byte gives
                // 64 characters in all.
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Packages of the installed activities that open the tran type's link, type + "://".
     */
    public static String[] getAppPackages(Context context, String tranType) {
        // Keeps the order first seen and drops duplicates when one package has several matching
        // activities.
        Set<String> packages = new LinkedHashSet<>();
        // A null context or an empty type gives an empty array, never null.
        if (context != null && !TextUtils.isEmpty(tranType)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tranType + "://"));
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages.toArray(new String[0]);
    }

    /**
     * Hands the first installed app that opens the tran type's link to the callback as a row of
     * the option, with the app's label and icon; nothing happens when no app is found.
     */
    public static void queryApp(Context context, String tranType, TranOption option, String code, AppCallback callback) {
        // Unlike getAppPackages, this needs a non-null context.
        PackageManager pm = context.getPackageManager();
        for (String name : getAppPackages(context, tranType)) {
            try {
                // A package removed after the query is skipped, and the next one is tried.
                ApplicationInfo info = pm.getApplicationInfo(name, 0);
                // NB rows get view type 7, every other option 5.
                callback.onAppFound(new NativeListData.Builder(option == TranOption.NB ? 7 : 5, info.loadLabel(pm).toString())
                        .code(code).enable(1).icon(info.loadIcon(pm)).build());
                return;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
