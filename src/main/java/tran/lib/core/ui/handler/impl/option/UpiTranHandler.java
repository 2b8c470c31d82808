/*
 * Builds UPI pay parameters for one code: the action calls impl.payByUpi with a callback for UPI
 * and that code. On success the order ends with a NativeListData row for the code, labelled by
 * label() and with enable set to 1; on failure it ends with no row.
 */
package tran.lib.core.ui.handler.impl.option;

import android.content.pm.PackageManager;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;

import payment.sdk.core.tran.pay.odr.PayOdrBase;
import payment.sdk.core.tran.pay.odr.TranParam;
import sdk.pay.core.ContextHolder;
import tran.lib.core.ui.handler.TranCallback;
import tran.lib.core.ui.handler.TranHandler;
import tran.lib.core.ui.helper.ResultListener;

/**
 * Pays in the UPI app whose package is the code, or by a sandbox code's link.
 */
public class UpiTranHandler extends TranHandler {
    public final String code;

    public UpiTranHandler(String code, ResultListener.Event.Source source) {
        this.code = code;
    }

    @Override
    protected TranParam param(TranOdr odr, PayOdrBase impl, TranCallback callback) {
        return new TranParam(TranOption.UPI, code, () -> impl.payByUpi(new TranParam.UpiCallback(TranOption.UPI, code) {
            @Override
            public void onSuccess() {
                end(odr, new NativeListData.Builder(3, label()).code(code).enable(1).build(), callback);
            }

            @Override
            public void onFailure(String msg) {
                end(odr, null, callback);
            }
        }));
    }

    /**
     * The UPI app's name, or the code for a sandbox code.
     */
    private String label() {
        PackageManager pm = ContextHolder.get().getPackageManager();
        try {
            // Looks the code up as an installed package and returns that app's label; if no
            // package has that name, NameNotFoundException makes it return the code itself, so a
            // code that is not a package shows as typed.
            return pm.getApplicationLabel(pm.getApplicationInfo(code, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return code;
        }
    }
}
