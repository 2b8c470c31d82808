/*
 * Builds the pay parameters for the SimpleTran option: running the action hands the pay to
 * impl.payByService, and both onSuccess and onFailure of that service pay end the order through
 * end with no option data, so success and failure reach the callback the same way.
 */
package tran.lib.core.ui.handler.impl.option;

import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;

import payment.sdk.core.tran.pay.odr.PayOdrBase;
import payment.sdk.core.tran.pay.odr.TranParam;
import tran.lib.core.ui.handler.TranCallback;
import tran.lib.core.ui.handler.TranHandler;

/**
 * Pays by the other methods of the service page.
 */
public class OtherTranHandler extends TranHandler {

    @Override
    protected TranParam param(TranOdr odr, PayOdrBase impl, TranCallback callback) {
        return new TranParam(TranOption.SimpleTran, null, () -> impl.payByService(
                new TranParam.ServiceCallback(TranOption.SimpleTran, null) {
                    @Override
                    public void onSuccess() {
                        end(odr, null, callback);
                    }

                    @Override
                    public void onFailure(String msg) {
                        end(odr, null, callback);
                    }
                }));
    }
}
