/*
 * init takes the activity and the config's listener. The order and the server's answer are set by
 * whoever makes them. reportError logs a failure and hands it to the listener with a code and an
 * order id. release clears only the activity, so the listener can still receive errors afterwards.
 */
package payment.fcweb.impl;

import android.app.Activity;

import com.sfhw.fcweb.network.FCWebOdrResponse;
import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;

import app.network.util.Logger;
import payment.sdk.core.tran.pay.PayConfig;
import payment.sdk.core.tran.pay.PayController;
import payment.sdk.core.tran.pay.PayListener;

/**
 * Holds what the payBy* calls of an FC_WEB flow need: the activity, listener, order and the
 * server's answer to it.
 */
public class FCWebService {
    public static final Logger.LogConfig TAG = new Logger.LogConfig("FCWebService");

    public Activity activity;
    public PayListener listener;
    public TranOdr order;
    public FCWebOdrResponse odrResponse;

    public void init(Activity activity, PayConfig config) {
        this.activity = activity;
        this.listener = config.listener;
    }

    public void release() {
        activity = null;
    }

    public void reportError(String msg, int code, String odrId) {
        Logger.error(TAG, msg);
        // Errors reach the listener only when it implements ResultListener. With any other
        // listener they are only logged.
        if (listener instanceof PayController.ResultListener) {
            ((PayController.ResultListener) listener).onError(new TranError(code, msg), odrId);
        }
    }
}
