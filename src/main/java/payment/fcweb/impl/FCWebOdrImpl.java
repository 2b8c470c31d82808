/*
 * Runs one order of the FC_WEB transaction type. pay() asks the server to create the order and
 * checks the reply, and on success it builds, once, an FCWebService that keeps the reply, the
 * order and the listener. The payByService, payByUpi, payByCard and payByNb entry points read that
 * shared service state. When something is missing they report a TranError to the service listener
 * and a failure to the given callback; otherwise they open the jump URL in WebActivity or in an
 * external app with request code 10005. onActivityResult sends the transaction parameters for the
 * stored order when a launched screen returns, so pay() must succeed before these calls can do
 * more than report an error.
 */
package payment.fcweb.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.sfhw.fcweb.network.FCWebOdrResponse;
import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.mvp.web.WebActivity;

import sdk.pay.core.ContextHolder;
import app.network.request.HttpClientHolder;

import java.util.HashMap;

import app.network.util.Logger;
import payment.sdk.core.network.CardValidator;
import app.network.request.ResponseCallback;
import payment.sdk.core.tran.pay.PayConfig;
import payment.sdk.core.tran.pay.PayController;
import payment.sdk.core.tran.pay.PayListener;
import payment.sdk.core.tran.pay.odr.PayOdrBase;
import payment.sdk.core.tran.pay.odr.TranParam;
import app.pay.request.SendTranParamRequest;
import payment.sdk.core.tran.util.ResultUtil;
import payment.fcweb.order.FCWebOrder;
import payment.sdk.fcweb.report.FCWebReporter;

public class FCWebOdrImpl extends PayOdrBase {

    /**
     * The order given to the latest pay(); it is also handed to the service and passed to the
     * reporter after each payBy call.
     */
    public TranOdr order;
    /**
     * Created on the first successful pay() and then reused; later successful pays only overwrite
     * its odrResponse and order.
     */
    public FCWebService service;
    /**
     * The latest server reply, stored even when it is null or unsuccessful because onSuccess
     * assigns it before any check. The payBy error paths read it for the order id, falling back to
     * "" when it is null.
     */
    public FCWebOdrResponse odrResponse;

    public FCWebOdrImpl(Activity activity, PayListener listener) {
        super(activity, listener);
    }

    /**
     * Only this object's activity reference is cleared; the service field is left set, so a later
     * payBy call still reaches the service checks instead of the null-service error.
     */
    @Override
    public void release() {
        activity = null;
        if (service != null) {
            service.release();
        }
    }

    /**
     * Code 5 with a generic message and an empty order id, used whenever the reply or the failure
     * carries no usable message.
     */
    public final void reportServerError() {
        onError(5, "FCWebOrder server error. try it later.", "");
    }

    @Override
    public void pay(final TranOdr order, final TranParam param) {
        // A null order is stored as is and is not tagged; the checks in onSuccess later report
        // code 6 for it.
        this.order = order;
        if (this.order != null) {
            order.setTranType(TranOdr.TRAN_TYPE.FC_WEB);
        }
        FCWebOrder.create(activity, this.order, param, new ResponseCallback<FCWebOdrResponse>() {
            @Override
            public void onSuccess(FCWebOdrResponse fcWebOdrResponse, Object o, boolean isCache) {
                // The err flag gathers every failure branch so that the service setup below runs
                // only for a successful reply. An unsuccessful reply gives code 8 when
                // isOdrError() is true. Otherwise it gives code 5 with the server message, or the
                // generic server error when that message is empty.
                boolean err = false;
                odrResponse = fcWebOdrResponse;
                if (fcWebOdrResponse == null) {
                    reportServerError();
                    err = true;
                } else {
                    if (!fcWebOdrResponse.isSuc()) {
                        String msg = fcWebOdrResponse.getMsg();
                        if (fcWebOdrResponse.isOdrError()) {
                            onError(8, msg, "");
                        } else if(TextUtils.isEmpty(msg)) {
                            reportServerError();
                        } else {
                            onError(5, msg, "");
                        }
                        err = true;
                    } else {
                        // A successful reply is still rejected with code 6 when the stored order
                        // is missing or has an empty uid. It is also rejected when the order
                        // amount differs from the reply's amount, in which case the reply's order
                        // id is included.
                        if (FCWebOdrImpl.this.order == null || TextUtils.isEmpty(FCWebOdrImpl.this.order.getUid())) {
                            onError(6, "FCWebOrder the PayOrder obj uid is empty.", "");
                            err = true;
                        }
                        else if (!FCWebOdrImpl.this.order.getTranAmt().equals(fcWebOdrResponse.getOdrAmt())) {
                            onError(6, "FCWebOrder: the amount is not correct.", fcWebOdrResponse.getOdrId());
                            err = true;
                        }
                    }
                }
                if (!err) {
                    // The service is built only on the first success, with a PayConfig whose flag
                    // is set false and whose listener is this object's listener; later orders
                    // reuse that same service.
                    if (service == null) {
                        PayConfig config = new PayConfig();
                        PayConfig.setFlag(config, false);
                        config.listener = listener;
                        service = new FCWebService();
                        service.init(activity, config);
                    }
                    if (service == null) {
                        onError(6, "FCWebOrder the PayImpl obj is null.", odrResponse.getOdrId());
                    } else {
                        if (FCWebOdrImpl.this.order == null) {
                            onError(6, "FCWebOrder: the PayOrder obj is null.", "");
                        } else {
                            // The order's mid is copied onto the reply so that onActivityResult
                            // can later send it. The reply and order are handed to the service
                            // before param is notified, so anything that notification starts finds
                            // them in place.
                            odrResponse.setmMid(FCWebOdrImpl.this.order.getMid());
                            service.odrResponse = fcWebOdrResponse;
                            service.order = FCWebOdrImpl.this.order;
                            if (param != null) {
                                param.notifySuccess();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e, Object flag) {
                // Prefers the exception's own message with code 5; a null exception or an empty
                // message falls back to the generic server error.
                if (e == null || TextUtils.isEmpty(e.getMessage())) {
                    reportServerError();
                } else {
                    onError(5, e.getMessage(), "");
                }
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are not inspected, so any returning activity result
        // triggers the request as long as the service holds a reply and an activity.
        if (service != null) {
            Logger.log(FCWebService.TAG, "onActivityResult");
            Logger.log(FCWebService.TAG, "sendTranParam");
            if (service.odrResponse != null && service.activity != null) {
                // The extras map is sent empty. The reply's order id is passed in two argument
                // positions, after the mid, together with FC_WEB and an empty string, and
                // TranParamCallback handles the outcome with the service.
                HashMap<String, String> extras = new HashMap<>();
                String odrId = service.odrResponse.getOdrId();
                SendTranParamRequest.create(service.activity, service.odrResponse.getmMid(), service.odrResponse.getOdrId(),
                        odrId, TranOdr.TRAN_TYPE.FC_WEB, extras, "", new TranParamCallback(service)).execute();
            }
        }
    }

    @Override
    public void payByService(TranParam.ServiceCallback callback) {
        // The checks run in a fixed order: service, reply, activity, then jump URL. A missing
        // service returns before the report at the end, while every later branch, success or
        // failure, falls through to that report.
        if (service == null) {
            onError(6, "FCWebOdrImpl: the FCServiceImpl obj is null.", odrResponse == null ? "" : odrResponse.getOdrId());
            return;
        }
        FCWebOdrResponse response = service.odrResponse;
        if (response == null) {
            // service.listener must implement PayController.ResultListener, because it is cast to
            // that type to receive the TranError; the callback, if given, also gets the failure
            // text.
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: odrResponse is null.");
                ((PayController.ResultListener) serviceListener).onError(error, "");
            }
            if (callback != null) {
                callback.onFailure("FCWebService: odrResponse is null.");
            }
        } else if (service.activity == null) {
            String odrId = response.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: mActivity is null.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: mActivity is null.");
            }
        } else if (TextUtils.isEmpty(response.getJumpUrl())) {
            String odrId = service.odrResponse.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: jump url is null.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: jump url is null.");
            }
        } else {
            String pMidGroup;
            String tranType;
            // Both the transaction type and the pMidGroup come from the order using the callback's
            // tranOption and channel; without a callback both are empty strings.
            if (callback != null) {
                tranType = service.order.getTranType(callback.tranOption, callback.channel);
                pMidGroup = service.order.getPMidGroup(callback.tranOption, callback.channel);
            } else {
                tranType = "";
                pMidGroup = "";
            }
            WebActivity.start(service.activity, service.order, service.odrResponse.getJumpUrl(), 10005,
                    service.odrResponse.getOdrId(), tranType, pMidGroup);
            if (callback != null) {
                callback.onSuccess();
            }
        }
        // Reports the attempt with this object's own activity, order and reply, and a wrapped form
        // of the callback; it also runs when the callback is null.
        FCWebReporter.report(activity, order, odrResponse, ResultUtil.Wrapper.wrap(callback), callback);
    }

    @Override
    public void payByUpi(TranParam.UpiCallback callback) {
        // The guards match payByService, except that the main branch here is taken when the jump
        // URL is present.
        if (service == null) {
            onError(6, "FCWebOdrImpl the tranImpl obj is null.", odrResponse == null ? "" : odrResponse.getOdrId());
            return;
        }
        FCWebOdrResponse response = service.odrResponse;
        if (response == null) {
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: odrResponse is null.");
                ((PayController.ResultListener) serviceListener).onError(error, "");
            }
            if (callback != null) {
                callback.onFailure("FCWebService: odrResponse is null.");
            }
        } else if (service.activity == null) {
            String odrId = response.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: mActivity is null.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: mActivity is null.");
            }
        } else if (!TextUtils.isEmpty(response.getJumpUrl())) {
            Logger.log(FCWebService.TAG, "upi link: " + service.odrResponse.getJumpUrl());
            // The VIEW intent is resolved through the application-wide PackageManager from
            // ContextHolder, and the candidate apps are compared by package name against
            // callback.channel. For example, if channel equals the package name of one listed app,
            // the intent is pinned to that app's activity.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(service.odrResponse.getJumpUrl()));
            ResolveInfo selected = null;
            PackageManager packageManager = ContextHolder.get().getPackageManager();
            boolean found = false;
            // Look for the UPI app the user picked among the apps that can open the link.
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                Logger.log(FCWebService.TAG, info.activityInfo.packageName);
                if (callback != null && info.activityInfo.packageName.equals(callback.channel)) {
                    found = true;
                    selected = info;
                    break;
                }
            }
            // The matched activity is started for result with request code 10005, so its return
            // reaches onActivityResult and the send of transaction parameters.
            if (found) {
                ActivityInfo activityInfo = selected.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                Logger.log(FCWebService.TAG,
                        "Pre Selected app package: " + ContextHolder.get().getPackageManager()
                        .getApplicationLabel(selected.activityInfo.applicationInfo).toString());
                service.activity.startActivityForResult(intent, 10005);
                callback.onSuccess();
            } else {
                // No installed app matched; sandbox channels get their own link scheme.
                String jumpUrl = service.odrResponse.getJumpUrl();
                if (jumpUrl != null && jumpUrl.startsWith("upi")) {
                    if ("sandbox_mtp".equals(callback.channel)) {
                        jumpUrl = jumpUrl.replace("upi://", "paytmmp://");
                    } else if ("sandbox_pe".equals(callback.channel)) {
                        jumpUrl = jumpUrl.replace("upi://", "phonepe://");
                    } else if ("sandbox_gp".equals(callback.channel)) {
                        jumpUrl = jumpUrl.replace("upi://", "gpay://upi/");
                    }
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                    // If no app can open the URL, startActivityForResult throws; the exception is
                    // caught and reported as code 6 through service.reportError and as a failure
                    // to the callback.
                    try {
                        service.activity.startActivityForResult(viewIntent, 10005);
                        callback.onSuccess();
                    } catch (Exception ex) {
                        service.reportError("FCWebService: Upi client" + callback.channel + " not found.", 6,
                                service.odrResponse.getOdrId());
                        callback.onFailure("FCWebService: Upi client not found.");
                    }
                } else {
                    service.reportError("FCWebService: Upi client" + callback.channel + " not found.", 6,
                            service.odrResponse.getOdrId());
                    callback.onFailure("FCWebService: Upi client not found.");
                }
            }
        } else {
            String odrId = service.odrResponse.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: jump url is null.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: jump url is null.");
            }
        }
        FCWebReporter.report(activity, order, odrResponse, ResultUtil.Wrapper.wrap(callback), callback);
    }

    @Override
    public void payByCard(TranParam.CardCallback callback) {
        // Card payment works only when the shared HTTP client is in test mode. Otherwise it
        // reports code 6 at once and skips the reporter call.
        if (HttpClientHolder.getInstance().isTest()) {
            if (service == null) {
                onError(6, "FCWebOdrImpl the tranImpl obj is null.", odrResponse == null ? "" : odrResponse.getOdrId());
                return;
            }
            FCWebOdrResponse response = service.odrResponse;
            if (response == null) {
                PayListener serviceListener = service.listener;
                if (serviceListener != null) {
                    TranError error = new TranError(6, "FCWebService: odrResponse is null.");
                    ((PayController.ResultListener) serviceListener).onError(error, "");
                }
                if (callback != null) {
                    callback.onFailure("FCWebService: odrResponse is null.");
                }
            } else if (service.activity == null) {
                String odrId = response.getOdrId();
                PayListener serviceListener = service.listener;
                if (serviceListener != null) {
                    TranError error = new TranError(6, "FCWebService: mActivity is null.");
                    ((PayController.ResultListener) serviceListener).onError(error, odrId);
                }
                if (callback != null) {
                    callback.onFailure("FCWebService: mActivity is null.");
                }
            } else if (TextUtils.isEmpty(response.getJumpUrl())) {
                String odrId = service.odrResponse.getOdrId();
                PayListener serviceListener = service.listener;
                if (serviceListener != null) {
                    TranError error = new TranError(6, "FCWebService: jump url is null.");
                    ((PayController.ResultListener) serviceListener).onError(error, odrId);
                }
                if (callback != null) {
                    callback.onFailure("FCWebService: jump url is null.");
                }
            } else if (callback != null && !CardValidator.isValid(callback.cardNumber, callback.cvv,
                    callback.expiryMonth, callback.expiryYear, callback.holderName)) {
                String odrId = service.odrResponse.getOdrId();
                PayListener serviceListener = service.listener;
                if (serviceListener != null) {
                    TranError error = new TranError(6, "FCWebService. err card data error.");
                    ((PayController.ResultListener) serviceListener).onError(error, odrId);
                }
                callback.onFailure("FCWebService. err card data error.");
            } else {
                String pMidGroup;
                String tranType;
                if (callback != null) {
                    tranType = service.order.getTranType(callback.tranOption, callback.channel);
                    pMidGroup = service.order.getPMidGroup(callback.tranOption, callback.channel);
                } else {
                    tranType = "";
                    pMidGroup = "";
                }
                // Opens the same web page as payByService, using the same request code and the
                // type values from the callback.
                WebActivity.start(service.activity, service.order, service.odrResponse.getJumpUrl(), 10005,
                        service.odrResponse.getOdrId(), tranType, pMidGroup);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            FCWebReporter.report(activity, order, odrResponse, ResultUtil.Wrapper.wrap(callback), callback);
        } else {
            onError(6, "FCWebOdrImpl the FCWeb not support card", odrResponse == null ? "" : odrResponse.getOdrId());
        }
    }

    @Override
    public void payByNb(TranParam.NbCallback callback) {
        if (service == null) {
            onError(6, "FCWebOdrImpl the tranImpl obj is null.", odrResponse == null ? "" : odrResponse.getOdrId());
            return;
        }
        FCWebOdrResponse response = service.odrResponse;
        if (response == null) {
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: odrResponse is null.");
                ((PayController.ResultListener) serviceListener).onError(error, "");
            }
            if (callback != null) {
                callback.onFailure("FCWebService: odrResponse is null.");
            }
        } else if (service.activity == null) {
            String odrId = response.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: mActivity is null.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: mActivity is null.");
            }
        } else if (TextUtils.isEmpty(response.getJumpUrl())) {
            String odrId = service.odrResponse.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: jump url is null.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: jump url is null.");
            }
        } else if (callback != null && callback.tranOption != null && !TextUtils.isEmpty(callback.channel)) {
            TranOption option = callback.tranOption;
            if (option == TranOption.NB) {
                String tranType = service.order.getTranType(option, callback.channel);
                String pMidGroup = service.order.getPMidGroup(callback.tranOption, callback.channel);
                WebActivity.start(service.activity, service.order, service.odrResponse.getJumpUrl(), 10005,
                        service.odrResponse.getOdrId(), tranType, pMidGroup);
            }
            callback.onSuccess();
        } else {
            // A null callback, a missing tranOption or an empty channel ends here with code 6 and
            // the order id.
            String odrId = service.odrResponse.getOdrId();
            PayListener serviceListener = service.listener;
            if (serviceListener != null) {
                TranError error = new TranError(6, "FCWebService: err task info error.");
                ((PayController.ResultListener) serviceListener).onError(error, odrId);
            }
            if (callback != null) {
                callback.onFailure("FCWebService: err task info error.");
            }
        }
        FCWebReporter.report(activity, order, odrResponse, ResultUtil.Wrapper.wrap(callback), callback);
    }
}
