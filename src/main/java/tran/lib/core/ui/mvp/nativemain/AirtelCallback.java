/*
 * When the Airtel app is found, logs it and, if the presenter has a view whose adapter exists,
 * inserts the row into the adapter's items in priority order.
 */
package tran.lib.core.ui.mvp.nativemain;

import com.sfhw.yapsdk.yap.model.NativeListData;

import app.network.request.Codec;
import app.network.util.Logger;
import tran.lib.core.ui.adapter.NativeMainAdapter;

/**
 * Inserts the Airtel wallet row, once its app is found, at the place the Airtel priority points to.
 */
public class AirtelCallback implements Codec.AppCallback {

    public final NativeMainPresenter presenter;

    public AirtelCallback(NativeMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAppFound(NativeListData app) {
        Logger.info(NativeMainPresenter.TAG, "airtel app found: " + app.data);
        if (presenter.view != null) {
            // The view is cast to NativeMainFragment to reach its adapter.
            NativeMainAdapter adapter = ((NativeMainFragment) presenter.view).adapter;
            if (adapter != null) {
                int priority = presenter.airtelPriority;
                int index = 0;
                // Skips every item whose priority is at most airtelPriority, so the row goes after
                // equal ones; e.g. priorities 1, 3, 5 with 3 give index 2.
                while (index < adapter.items.size() && priority >= adapter.items.get(index).priority) {
                    index++;
                }
                app.priority = priority;
                adapter.items.add(index, app);
                adapter.notifyItemRangeInserted(index, 1);
            }
        }
    }
}
