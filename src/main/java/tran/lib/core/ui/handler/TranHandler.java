package tran.lib.core.ui.handler;

import android.app.Activity;
import android.content.Intent;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;

import app.network.request.HttpClientHolder;
import payment.fcweb.impl.FCWebOdrImpl;
import payment.sdk.core.tran.pay.PayController;
import payment.sdk.core.tran.pay.PayListener;
import payment.sdk.core.tran.pay.odr.PayOdrBase;
import payment.sdk.core.tran.pay.odr.TranParam;
import tran.lib.core.ui.helper.HistoryLoader;

/**
 * Runs the FC_WEB pay flow of an order for one pay option. The host's listener comes from the
 * SDK's start; the flow in progress gets the results of the pages and apps it opens.
 */
public abstract class TranHandler {
    public static PayListener payListener;
    public static PayOdrBase payOdr;

    public void handle(String odrId, final TranCallback callback, Activity activity) {
        TranOdr odr = HttpClientHolder.getInstance().getOdr(odrId);
        // An unknown order id does nothing: neither onStart nor onEnd is called.
        if (odr == null) {
            return;
        }
        callback.onStart();
        // One flow at a time: the previous one is released before the new one takes its place.
        if (payOdr != null) {
            payOdr.release();
        }
        // Every error ends the screen's flow before the host is told.
        final PayOdrBase impl = new FCWebOdrImpl(activity, (PayController.ResultListener) (error, id) -> {
            callback.onEnd();
            // A host listener that is null or not a ResultListener is not told of the error.
            if (payListener instanceof PayController.ResultListener) {
                ((PayController.ResultListener) payListener).onError(error, id);
            }
        });
        // Set before pay runs, so onActivityResult reaches this flow for any screen pay opens.
        payOdr = impl;
        impl.pay(odr, param(odr, impl, callback));
    }

    /**
     * The param whose success pays the made order the option's way.
     */
    protected abstract TranParam param(TranOdr odr, PayOdrBase impl, TranCallback callback);

    /**
     * Ends the flow; a paid-for option becomes the user's preferred one.
     */
    protected static void end(TranOdr odr, NativeListData history, TranCallback callback) {
        // A null history skips the save; callback.onEnd runs either way.
        if (history != null) {
            HistoryLoader.save(odr, history);
        }
        callback.onEnd();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive with no flow in progress are dropped.
        if (payOdr != null) {
            payOdr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
