/*
 * Hosts the native main screen. It inflates the layout, sets up a vertical RecyclerView backed by
 * a NativeMainAdapter, and forwards row clicks to the presenter. Loading indicators go to the
 * hosting activity when that activity is a LoadingActivity. The presenter is created in
 * onActivityCreated, which runs after onViewCreated has built the amount view and adapter that the
 * presenter writes into. odrId must be assigned before that point. onDestroy detaches the
 * presenter and cancels loadTask if it is still running.
 */
package tran.lib.core.ui.mvp.nativemain;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.NativeListData;

import sdk.pay.core.R;

import tran.lib.core.base.BaseFragment;
import app.network.util.MainThread;
import tran.lib.core.ui.adapter.NativeMainAdapter;
import tran.lib.core.ui.mvp.base.LoadingActivity;

public class NativeMainFragment extends BaseFragment implements NativeMainView<NativeMainContract>, NativeMainAdapter.Listener {

    public NativeMainContract presenter;

    /**
     * This is null when the activity is not a LoadingActivity; showLoading and hideLoading then do
     * nothing.
     */
    public LoadingActivity host;

    public RecyclerView recyclerView;
    public TextView amountView;

    public NativeMainAdapter adapter;

    /**
     * onDestroy cancels it if it is not yet FINISHED.
     */
    public MainThread.Task loadTask;

    /**
     * It is read once in onActivityCreated, so it must be assigned before then.
     */
    public String odrId;

    public void hideLoading() {
        if (host != null) {
            host.hideLoading();
        }
    }

    public void showLoading() {
        if (host != null) {
            host.showLoading();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tran_native_main_frm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amountView = view.findViewById(R.id.tv_amt);
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        // The adapter keeps this context and later supplies strings and drawables for rows built
        // by the presenter and the history callback.
        adapter = new NativeMainAdapter(this.getContext());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemClick(NativeListData item) {
        if (presenter != null) {
            presenter.onItemClick(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof LoadingActivity) {
            host = (LoadingActivity) getActivity();
        }

        // The presenter's constructor reads the application context from host, so the activity
        // must be a LoadingActivity by this point.
        NativeMainPresenter presenter = new NativeMainPresenter(host, this);
        this.presenter = presenter;
        // loadOdr must come before loadConfig, which builds its cache key from the order's mid,
        // country and channel id.
        presenter.loadOdr(odrId);
        this.presenter.loadConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }

        // Cancelling with interruption stops a running load from delivering into the destroyed
        // fragment.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
