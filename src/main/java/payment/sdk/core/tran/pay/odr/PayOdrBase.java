/*
 * The base of one order's pay flow. A subclass makes the order in pay and then carries out one of
 * the payBy* ways. Results of the screens it opens come back through onActivityResult, and release
 * ends the flow. Errors leave through onError.
 */
package payment.sdk.core.tran.pay.odr;

import android.app.Activity;
import android.content.Intent;

import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;

import payment.sdk.core.tran.pay.PayController;
import payment.sdk.core.tran.pay.PayListener;
import sdk.pay.core.ContextHolder;

/**
 * One pay flow of an order: creates it on the server, then pays it the way the user chose.
 */
public abstract class PayOdrBase {
    public Activity activity;
    public final PayListener listener;

    public PayOdrBase(Activity activity, PayListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Building a flow also stores the activity's application context in ContextHolder, which
        // DiskCache users such as ConfigHelper read. A null activity leaves the earlier context in
        // place.
        if (activity != null) {
            ContextHolder.set(activity);
        }
    }

    public void onError(int code, String msg, String odrId) {
        // Only a listener that is a ResultListener hears of errors. Any other PayListener gets
        // nothing.
        if (listener instanceof PayController.ResultListener) {
            ((PayController.ResultListener) listener).onError(new TranError(code, msg), odrId);
        }
    }

    public abstract void release();

    public abstract void pay(TranOdr order, TranParam param);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void payByService(TranParam.ServiceCallback callback);

    public abstract void payByUpi(TranParam.UpiCallback callback);

    public abstract void payByCard(TranParam.CardCallback callback);

    public abstract void payByNb(TranParam.NbCallback callback);
}
