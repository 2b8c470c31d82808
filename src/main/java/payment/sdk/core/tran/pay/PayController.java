/*
 * ResultListener is the PayListener that can receive errors. Senders check for it with instanceof
 * before calling onError.
 */
package payment.sdk.core.tran.pay;

import com.sfhw.yapsdk.yap.model.TranError;

public class PayController {

    public interface ResultListener extends PayListener {
        void onError(TranError error, String odrId);
    }
}
