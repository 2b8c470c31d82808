package com.sfhw.yapsdk.yap.mvp.web;

import android.app.Activity;
import android.content.Intent;

import com.sfhw.yapsdk.yap.model.TranOdr;

/**
 * Minimal page host for this branch; the full WebActivity replaces it.
 */
public class WebActivity extends Activity {

    public static void start(Activity activity, TranOdr odr, String url, int requestCode, String odrId,
                             String tranType, String pMidGroup) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("odrId", odrId);
        intent.putExtra("tranType", tranType);
        intent.putExtra("pMidGroup", pMidGroup);
        activity.startActivityForResult(intent, requestCode);
    }
}
