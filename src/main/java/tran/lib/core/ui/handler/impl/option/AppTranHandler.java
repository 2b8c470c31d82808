/*
 * Runs TranHandler's pay flow for a bank or wallet option. The constructor builds the option row
 * that is saved as the preferred one when a payment succeeds. param returns a TranParam whose
 * Runnable sends one callback to payByNb for NB and to payByService for any other option.
 */
package tran.lib.core.ui.handler.impl.option;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;

import payment.sdk.core.tran.pay.odr.PayOdrBase;
import payment.sdk.core.tran.pay.odr.TranParam;
import tran.lib.core.ui.handler.TranCallback;
import tran.lib.core.ui.handler.TranHandler;
import tran.lib.core.ui.helper.ResultListener;

/**
 * Pays with a bank (NB) on its page, or with a wallet through the service page.
 */
public class AppTranHandler extends TranHandler {
    public final NativeListData option;
    public final TranOption tranOption;

    public AppTranHandler(String name, String code, TranOption tranOption, ResultListener.Event.Source source, String iconUri) {
        this.tranOption = tranOption;
        // View type 7 marks an NB row and 5 any other option, so a wallet, for example, gets 5.
        this.option = new NativeListData.Builder(tranOption == TranOption.NB ? 7 : 5, name).code(code).enable(1).build();
        this.option.iconUri = iconUri;
    }

    @Override
    protected TranParam param(TranOdr odr, PayOdrBase impl, TranCallback callback) {
        // An NbCallback is a ServiceCallback too, so one callback serves both ways to pay.
        TranParam.NbCallback result = new TranParam.NbCallback(tranOption, option.code) {
            @Override
            public void onSuccess() {
                // Success passes the row to end so that it is saved as the preferred option.
                // Failure passes null, so nothing is saved, and either way the flow ends.
                end(odr, option, callback);
            }

            @Override
            public void onFailure(String msg) {
                end(odr, null, callback);
            }
        };
        // The Runnable runs only once the order has been made, so the pay call waits for the
        // order.
        return new TranParam(tranOption, option.code, () -> {
            if (tranOption == TranOption.NB) {
                impl.payByNb(result);
            } else {
                impl.payByService(result);
            }
        });
    }
}
