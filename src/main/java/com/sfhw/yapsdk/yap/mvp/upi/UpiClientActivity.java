/*
 * Shows the apps on the device that the order's UPI tran type lists as packages, one row per
 * installed app. Each row keeps its package name as its code. A tap hands that package and the
 * order id to UpiTranHandler, which pays the order in the chosen app.
 */
package com.sfhw.yapsdk.yap.mvp.upi;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.mvp.nb.NBActivity;

import java.util.ArrayList;
import java.util.List;

import app.network.request.Codec;
import tran.lib.core.ui.handler.impl.option.UpiTranHandler;
import tran.lib.core.ui.helper.ResultListener;

/**
 * Lists the installed UPI apps; a tap pays in that app.
 */
public class UpiClientActivity extends NBActivity {

    public static void start(Activity activity, String odrId, int requestCode) {
        start(activity, UpiClientActivity.class, odrId, requestCode);
    }

    @Override
    protected void load() {
        PackageManager pm = getPackageManager();
        List<NativeListData> rows = new ArrayList<>();
        // Codec gives candidate package names for the order's UPI tran type. Only installed ones
        // become rows, because getApplicationInfo throws NameNotFoundException for the rest and
        // that name is skipped.
        for (String name : Codec.getAppPackages(this, odr.getTranType(TranOption.UPI, null))) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(name, 0);
                // View type 3 is not 0 or 1, so NativeMainAdapter draws this as a clickable row
                // with its icon rather than as a header. code keeps the package name for
                // onItemClick.
                rows.add(new NativeListData.Builder(3, info.loadLabel(pm).toString()).code(name).enable(1)
                        .icon(info.loadIcon(pm)).build());
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        show(rows);
    }

    @Override
    public void onItemClick(NativeListData item) {
        // item.code is the package name set in load, so the payment opens in the app the user
        // tapped.
        new UpiTranHandler(item.code, ResultListener.Event.Source.NATIVE).handle(odrId, loading, this);
    }
}
