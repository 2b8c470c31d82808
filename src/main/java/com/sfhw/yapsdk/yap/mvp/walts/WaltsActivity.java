/*
 * Fetches the wallet list of the current order from the server and shows it. A tapped wallet is
 * paid through NBActivity's pay with the WALTS option. The request is asynchronous, so load shows
 * the loading state first and the callback fills the list.
 */
package com.sfhw.yapsdk.yap.mvp.walts;

import android.app.Activity;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.mvp.nb.NBActivity;
import com.sfhw.yapsdk.yap.network.response.WaltsListResponse;

import app.network.request.HttpClientHolder;
import app.network.request.ResponseCallback;
import app.pay.request.WaltsListRequest;

/**
 * Lists the wallets of an order; a tap pays with that wallet.
 */
public class WaltsActivity extends NBActivity {

    public static void start(Activity activity, String odrId, int requestCode) {
        start(activity, WaltsActivity.class, odrId, requestCode);
    }

    @Override
    protected void load() {
        showLoading();
        WaltsListRequest.create(this, odr, HttpClientHolder.getInstance().isPrimary(),
                new ResponseCallback<WaltsListResponse>() {
                    @Override
                    public void onSuccess(WaltsListResponse data, Object request, boolean isCache) {
                        // A null answer and a failed request both end in show(null), so either
                        // outcome follows the showLoading call with a show call.
                        show(data != null ? data.list : null);
                    }

                    @Override
                    public void onFailure(Exception error, Object request) {
                        show(null);
                    }
                }).execute();
    }

    @Override
    public void onItemClick(NativeListData item) {
        pay(item, TranOption.WALTS);
    }
}
