/*
 * start stores the context, the order and the pay listener in shared holders, then opens this
 * activity with only the order id; onCreate builds a FrameLayout container and adds a
 * NativeMainFragment carrying that id.
 */
package tran.lib.core.ui.mvp.nativemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sfhw.yapsdk.yap.model.TranOdr;

import app.network.request.HttpClientHolder;
import payment.sdk.core.tran.pay.PayListener;
import sdk.pay.core.ContextHolder;
import tran.lib.core.ui.handler.TranHandler;
import tran.lib.core.ui.mvp.base.LoadingActivity;

/**
 * The SDK's start: the host app hands in its order and listener, and this screen shows the native
 * main fragment for the order.
 */
public class NativeMainActivity extends LoadingActivity {

    public static void start(Activity activity, TranOdr odr, PayListener listener) {
        // These holders must be set before the screen starts, since only odrId travels in the
        // intent and the order itself is reached through HttpClientHolder.
        ContextHolder.set(activity);
        HttpClientHolder.getInstance().putOdr(odr);
        TranHandler.payListener = listener;
        activity.startActivity(new Intent(activity, NativeMainActivity.class).putExtra("odrId", odr.getmOdrId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A generated id gives the fragment transaction a container to target.
        container.setId(View.generateViewId());
        setContentView(container);
        // Only on a first create: after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            NativeMainFragment fragment = new NativeMainFragment();
            fragment.odrId = getIntent().getStringExtra("odrId");
            getFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
