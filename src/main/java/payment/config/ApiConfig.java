/*
 * Holds the hosts and endpoint paths used by the payment code, plus an enabled flag, as one value
 * object filled by the nested ConfigBuilder. The builder starts with a default for every field and
 * lets callers replace the six host values through chained setters, or any field through its
 * public fields. build() then copies every builder field into a fresh ApiConfig. The getters only
 * read those fields; nothing here checks a value or joins a host with a path.
 */
package payment.config;

/**
 * Api configure.
 */
public class ApiConfig {

    /**
     * These are plain public fields, so any code can overwrite them after build(). The getters
     * return whatever is there, including null for an ApiConfig made directly with new.
     */
    public String appConfigPath;
    public String bankCardListPath;
    public String callbackPath;
    public String cityPath;
    /**
     * Off by default here and in the builder, so a config stays disabled unless the builder's
     * enabled field is set to true before build().
     */
    public boolean enabled = false;
    public String host;
    public String inaApiHost;
    public String ipHost;
    public String logHost;
    public String logPath;
    public String orderPath;
    public String payConfigPath;
    public String playTestHost;
    public String testHost;
    public String deleteBankCardPath;

    public String getCallbackPath() {
        return callbackPath;
    }

    public String getBankCardListPath() {
        return bankCardListPath;
    }

    public String getCityPath() {
        return cityPath;
    }

    public String getHost() {
        return host;
    }

    public String getTestHost() {
        return testHost;
    }

    public String getAppConfigPath() {
        return appConfigPath;
    }

    public String getDeleteBankCardPath() {
        return deleteBankCardPath;
    }

    public String getLogHost() {
        return logHost;
    }

    public String getIpHost() {
        return ipHost;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getOrderPath() {
        return orderPath;
    }

    public String getInaApiHost() {
        return inaApiHost;
    }

    public String getPlayTestHost() {
        return playTestHost;
    }

    public String getPayConfigPath() {
        return payConfigPath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class ConfigBuilder {
        /**
         * Defaults: the path fields hold only a leading-slash path with no host, and the host
         * fields hold a scheme and host, some with a port.
         */
        public String appConfigPath = "/api/appconfig/config/get";
        public String bankCardListPath = "/api/pay/pay/get_bank_card_list";
        public String callbackPath = "/api/pay/callback/sdk_cb";
        public String cityPath = "/api/pay/pay/get_city";
        public boolean enabled = false;
        public String host = "https://api.site-three.example";
        public String inaApiHost = "https://ina-api.site-two.example";
        public String ipHost = "http://203.0.113.10:8019";
        public String logHost = "https://log.site-four.example";
        public String logPath = "/log";
        public String orderPath = "/api/pay/pay/order";
        public String payConfigPath = "/api/pay/pay/get_pay_config";
        public String playTestHost = "http://api-test.site-one.example:8001";
        public String testHost = "http://api-test.site-three.example:8009";
        public String deleteBankCardPath = "/api/pay/pay/del_bank_card";

        /**
         * Each call makes a new ApiConfig and copies all fifteen builder fields into it, so
         * changing the builder afterwards does not affect configs already built.
         */
        public ApiConfig build() {
            ApiConfig config = new ApiConfig();
            config.playTestHost = playTestHost;
            config.inaApiHost = inaApiHost;
            config.testHost = testHost;
            config.host = host;
            config.ipHost = ipHost;
            config.logHost = logHost;
            config.orderPath = orderPath;
            config.payConfigPath = payConfigPath;
            config.bankCardListPath = bankCardListPath;
            config.deleteBankCardPath = deleteBankCardPath;
            config.cityPath = cityPath;
            config.callbackPath = callbackPath;
            config.appConfigPath = appConfigPath;
            config.logPath = logPath;
            // The enabled flag goes through the static helper instead of a direct assignment, and
            // the helper's return value is ignored.
            ApiConfig.setEnabled(config, enabled);
            return config;
        }

        /**
         * Setters exist only for the six host fields and return the builder for chaining; path
         * fields and enabled are changed by assigning the builder's public fields directly.
         */
        public ConfigBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public ConfigBuilder setTestHost(String testHost) {
            this.testHost = testHost;
            return this;
        }

        public ConfigBuilder setLogHost(String logHost) {
            this.logHost = logHost;
            return this;
        }

        public ConfigBuilder setIpHost(String ipHost) {
            this.ipHost = ipHost;
            return this;
        }
        public ConfigBuilder setInaApiHost(String inaApiHost) {
            this.inaApiHost = inaApiHost;
            return this;
        }public ConfigBuilder setPlayTestHost(String playTestHost) {
            this.playTestHost = playTestHost;
            return this;
        }
    }

    /**
     * Writes the flag into the given config and returns the same boolean; for example,
     * setEnabled(c, true) makes c.isEnabled() true and returns true. A null config throws
     * NullPointerException when the field is written.
     */
    public static boolean setEnabled(ApiConfig config, boolean enabled) {
        config.enabled = enabled;
        return enabled;
    }
}
