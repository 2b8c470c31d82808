package tran.lib.core.ui.helper;

import android.text.TextUtils;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;

import sdk.pay.core.ContextHolder;
import sdk.pay.core.cache.DiskCache;

/**
 * The pay option that the order's user last paid with, kept in the disk cache by uid.
 */
public class HistoryLoader {

    public interface Callback {
        void onHistoryLoaded(NativeListData history);

        void onHistoryFail();
    }

    /**
     * One entry per uid, so every order of the same user reads and overwrites the same slot; a
     * null uid still makes a key, "pay_history_null".
     */
    private static String key(TranOdr odr) {
        return "pay_history_" + odr.getUid();
    }

    public static void save(TranOdr odr, NativeListData option) {
        // Replaces whatever option this user had saved before.
        DiskCache.getInstance(ContextHolder.get()).putString(key(odr), JsonHelper.toJson(option));
    }

    /**
     * An Airtel wallet history counts only while the Airtel row is enabled.
     */
    public static void load(TranOdr odr, boolean airtelEnabled, Callback callback) {
        String content = DiskCache.getInstance(ContextHolder.get()).getString(key(odr));
        // An empty or absent entry is treated as no history without being parsed.
        NativeListData history = TextUtils.isEmpty(content) ? null : JsonHelper.gson.fromJson(content, NativeListData.class);
        // The callback always gets exactly one of its two calls, before load returns.
        if (history == null || ("1009".equals(history.code) && !airtelEnabled)) {
            callback.onHistoryFail();
        } else {
            callback.onHistoryLoaded(history);
        }
    }
}
