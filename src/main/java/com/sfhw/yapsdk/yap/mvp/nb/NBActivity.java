/*
 * The net banking screen finds its order in HttpClientHolder by the id in its intent and closes at
 * once if none is stored. Otherwise it shows the amount and requests the bank rows with "nb_v2"
 * and the current host choice, then appends the returned rows to the adapter. A tapped row goes to
 * an AppTranHandler as an NB payment, with the loading callback driving the spinner. start, load,
 * show and pay are protected or overloaded, so a subclass can reuse the flow with its own screen
 * class and option.
 */
package com.sfhw.yapsdk.yap.mvp.nb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.network.response.NBListResponse;

import java.util.List;

import app.network.request.HttpClientHolder;
import app.network.request.ResponseCallback;
import app.pay.request.NBListRequest;
import sdk.pay.core.R;
import tran.lib.core.ui.adapter.NativeMainAdapter;
import tran.lib.core.ui.handler.TranCallback;
import tran.lib.core.ui.handler.TranHandler;
import tran.lib.core.ui.handler.impl.option.AppTranHandler;
import tran.lib.core.ui.helper.ResultListener;
import tran.lib.core.ui.mvp.base.LoadingActivity;

/**
 * Lists the banks of an order's net banking; a tap pays with that bank.
 */
public class NBActivity extends LoadingActivity implements NativeMainAdapter.Listener {
    public String odrId;
    public TranOdr odr;
    public RecyclerView recyclerView;
    public NativeMainAdapter adapter;
    /**
     * Handed to the pay handler, so its onStart and onEnd calls show and hide this screen's
     * loading view.
     */
    public final TranCallback loading = new TranCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onEnd() {
            hideLoading();
        }
    };

    public static void start(Activity activity, String odrId, int requestCode) {
        start(activity, NBActivity.class, odrId, requestCode);
    }

    /**
     * The screen class picks which activity opens, and the order travels only by its id under
     * "odrId".
     */
    protected static void start(Activity activity, Class<?> screen, String odrId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, screen).putExtra("odrId", odrId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        odrId = getIntent().getStringExtra("odrId");
        odr = HttpClientHolder.getInstance().getOdr(odrId);
        // A null id, or one never stored through putOdr, gives null. The screen then finishes
        // before any layout is set, and return keeps the rest of onCreate from running.
        if (odr == null) {
            finish();
            return;
        }
        setContentView(R.layout.tran_native_main_frm);
        ((TextView) findViewById(R.id.tv_amt)).setText(getString(R.string.native_tran_amt, odr.getTranAmt()));
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new NativeMainAdapter(this);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        load();
    }

    protected void load() {
        showLoading();
        // The host choice is read at call time, so a later switch to the backup host affects only
        // later loads.
        NBListRequest.create(this, odr, "nb_v2", HttpClientHolder.getInstance().isPrimary(),
                new ResponseCallback<NBListResponse>() {
                    @Override
                    public void onSuccess(NBListResponse data, Object request, boolean isCache) {
                        // A null body reaches show as null, the same as a failure.
                        show(data != null ? data.list : null);
                    }

                    @Override
                    public void onFailure(Exception error, Object request) {
                        show(null);
                    }
                }).execute();
    }

    protected void show(List<NativeListData> rows) {
        hideLoading();
        // Null only hides the loading view and leaves the list as it was. Rows are appended to
        // what the adapter already holds, not swapped in.
        if (rows != null) {
            adapter.items.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(NativeListData item) {
        pay(item, TranOption.NB);
    }

    protected void pay(NativeListData item, TranOption option) {
        // Passes the row's data, code and iconUri to the handler with the option and the NATIVE
        // source. The handler runs for the stored order id and reports progress through loading.
        new AppTranHandler(item.data, item.code, option, ResultListener.Event.Source.NATIVE, item.iconUri)
                .handle(odrId, loading, this);
    }
}
