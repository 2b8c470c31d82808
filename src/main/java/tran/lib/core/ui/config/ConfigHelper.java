package tran.lib.core.ui.config;

import android.text.TextUtils;

import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.network.response.ConfigResponse;

import sdk.pay.core.ContextHolder;
import sdk.pay.core.cache.DiskCache;
import tran.lib.core.ui.helper.JsonHelper;

/**
 * The pay option config of a merchant, country and channel in the disk cache.
 */
public class ConfigHelper {

    public static String buildKey(String mid, String country, String channelId) {
        // Nulls join as "null", e.g. mid m1, country IN and channel null give
        // "pay_config_m1_IN_null".
        return "pay_config_" + mid + "_" + country + "_" + channelId;
    }

    /**
     * Keeps nothing without an order, as the key is the order's.
     */
    public static void saveConfig(TranOdr odr, ConfigResponse config) {
        if (odr == null) {
            return;
        }
        // Until the DiskCache exists, ContextHolder must hold a context, or getInstance throws on
        // null.
        DiskCache.getInstance(ContextHolder.get())
                .putString(buildKey(odr.getMid(), odr.getCountry(), odr.getChannelId()), JsonHelper.toJson(config));
    }

    /**
     * A tran type is supported when it names a code of the option.
     */
    public static boolean isSupported(String tranType, TranOption option, String code) {
        // option must not be null; an empty code never matches, and a type T with code C matches
        // only "T-C".
        return !TextUtils.isEmpty(code) && TextUtils.equals(tranType, option.type + "-" + code);
    }
}
