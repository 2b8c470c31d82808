/*
 * A process-wide singleton: each host and path getter reads one field of a single ApiConfig. The
 * ApiConfig sits in one field that is built on first read. Because every getter goes through
 * getApiConfig, the first getter call fixes the default config if setApiConfig has not run by
 * then. Some getters read the same ApiConfig field and so return equal values. cardCache is
 * separate: the card screens fill and trim it while holding a lock on the list itself.
 */
package app.network.request;

import com.sfhw.yapsdk.yap.model.Card;

import java.util.ArrayList;
import java.util.List;

import payment.config.ApiConfig;

/**
 * Holds the one ApiConfig that every request reads its hosts and paths from; the host app sets it
 * before the first request, else the builder's defaults are used. Also keeps the saved cards that
 * the card screen last loaded.
 */
public class AppConfig {
    /**
     * Writers in the card screens change this list only inside synchronized blocks on the list
     * itself, since ArrayList is not thread-safe.
     */
    public static final List<Card> cardCache = new ArrayList<>();
    private static final AppConfig instance = new AppConfig();
    /**
     * Null until set or first read, and guarded by this instance's monitor through the two
     * synchronized accessors below.
     */
    private ApiConfig apiConfig;

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two threads cannot each build a default. Once built, the default is kept
     * until setApiConfig replaces it.
     */
    public synchronized ApiConfig getApiConfig() {
        if (apiConfig == null) {
            apiConfig = new ApiConfig.ConfigBuilder().build();
        }
        return apiConfig;
    }

    /**
     * Takes effect on the next getter call. Passing null makes the next read build the defaults
     * again.
     */
    public synchronized void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    /**
     * Each getter calls getApiConfig again per call, so a config set later reaches later requests.
     */
    public String getApiHostA() {
        return getApiConfig().getHost();
    }

    public String getApiHost() {
        return getApiConfig().getHost();
    }

    public String getSdkSecretA() {
        return getApiConfig().getHost();
    }

    public String getApiHostB() {
        return getApiConfig().getIpHost();
    }

    public String getTestApiHost() {
        return getApiConfig().getTestHost();
    }

    public String getSdkSecretB() {
        return getApiConfig().getTestHost();
    }

    public String getLogHostA() {
        return getApiConfig().getLogHost();
    }

    public String getLogHostB() {
        return getApiConfig().getLogHost();
    }

    public String getChannelA() {
        return getApiConfig().getInaApiHost();
    }

    public String getChannelB() {
        return getApiConfig().getPlayTestHost();
    }

    public String getBankCardListPath() {
        return getApiConfig().getBankCardListPath();
    }

    public String getDeleteBankCardPath() {
        return getApiConfig().getDeleteBankCardPath();
    }

    public String getCallbackPath() {
        return getApiConfig().getCallbackPath();
    }

    public String getPayConfigPath() {
        return getApiConfig().getPayConfigPath();
    }

    public String getOrderPath() {
        return getApiConfig().getOrderPath();
    }

    public String getLogReportPath() {
        return getApiConfig().getLogPath();
    }

    public String getAppConfigPath() {
        return getApiConfig().getAppConfigPath();
    }

    public String getUidKey() {
        return getApiConfig().getCityPath();
    }
}
