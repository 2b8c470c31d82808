package payment.sdk.core.tran.util;

import payment.sdk.core.tran.pay.odr.TranParam;

public class ResultUtil {

    /**
     * What a pay report needs of a callback: the tran option's name and the channel.
     */
    public static class Wrapper {
        public final String tranOption;
        public final String channel;

        public Wrapper(String tranOption, String channel) {
            this.tranOption = tranOption;
            this.channel = channel;
        }

        public static Wrapper wrap(TranParam.ServiceCallback callback) {
            // A null callback still gives a Wrapper with both fields null, so reports need no null
            // check.
            if (callback == null) {
                return new Wrapper(null, null);
            }
            // The enum constant's name, e.g. "NB" for TranOption.NB.
            return new Wrapper(callback.tranOption == null ? null : callback.tranOption.name(), callback.channel);
        }
    }
}
