/*
 * Pairs a chosen TranOption and channel with a Runnable that runs once the order exists. It also
 * holds the callback types that PayOdrBase's payBy* methods take. Each callback carries its option
 * and channel so reports can name them, and CardCallback adds the card fields.
 */
package payment.sdk.core.tran.pay.odr;

import com.sfhw.yapsdk.yap.model.TranOption;

/**
 * The way the user chose to pay an order; onSuccess runs once the order is made.
 */
public class TranParam {
    public final TranOption tranOption;
    public final String channel;
    private final Runnable onSuccess;

    public TranParam(TranOption tranOption, String channel, Runnable onSuccess) {
        this.tranOption = tranOption;
        this.channel = channel;
        this.onSuccess = onSuccess;
    }

    /**
     * With no Runnable given, notifySuccess does nothing.
     */
    public void notifySuccess() {
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * The fields are public and mutable. ResultUtil.Wrapper reads tranOption and channel from them
     * for reports.
     */
    public abstract static class ServiceCallback {
        public TranOption tranOption;
        public String channel;

        public ServiceCallback(TranOption tranOption, String channel) {
            this.tranOption = tranOption;
            this.channel = channel;
        }

        public abstract void onSuccess();

        public abstract void onFailure(String msg);
    }

    /**
     * UpiCallback and NbCallback add no members. They only give payByUpi and payByNb distinct
     * parameter types.
     */
    public abstract static class UpiCallback extends ServiceCallback {
        public UpiCallback(TranOption tranOption, String channel) {
            super(tranOption, channel);
        }
    }

    public abstract static class NbCallback extends ServiceCallback {
        public NbCallback(TranOption tranOption, String channel) {
            super(tranOption, channel);
        }
    }

    public abstract static class CardCallback extends ServiceCallback {
        /**
         * These five strings match, in kind and order, the arguments of CardValidator.isValid.
         */
        public String cardNumber;
        public String cvv;
        public String expiryMonth;
        public String expiryYear;
        public String holderName;

        public CardCallback(TranOption tranOption, String channel) {
            super(tranOption, channel);
        }
    }
}
