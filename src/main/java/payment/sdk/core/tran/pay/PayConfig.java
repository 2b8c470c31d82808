package payment.sdk.core.tran.pay;

public class PayConfig {
    /**
     * Handed to FCWebService.init, which keeps it as the flow's listener.
     */
    public PayListener listener;
    public boolean flag;

    /**
     * Writes flag on the given config and returns the same flag. config must not be null.
     */
    public static boolean setFlag(PayConfig config, boolean flag) {
        config.flag = flag;
        return flag;
    }
}
