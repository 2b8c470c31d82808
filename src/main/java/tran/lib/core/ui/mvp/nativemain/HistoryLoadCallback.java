/*
 * Receives the preferred-transaction history for a NativeMainPresenter and inserts it into the
 * main list as two rows: a preferred-transaction header, then the history entry. Where they go
 * depends on the presenter's preferredPriority. It reads the presenter's view, activity and
 * tranOdr fields directly, so once detachView has nulled the view, a late result is neither
 * inserted nor reported.
 */
package tran.lib.core.ui.mvp.nativemain;

import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.NativeListData;

import sdk.pay.core.R;

import app.network.util.Logger;
import tran.lib.core.ui.adapter.NativeMainAdapter;
import tran.lib.core.ui.helper.HistoryLoader;
import tran.lib.core.ui.helper.ResultListener;

public class HistoryLoadCallback implements HistoryLoader.Callback {

    public final NativeMainPresenter presenter;

    public HistoryLoadCallback(NativeMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHistoryFail() {
        // A failure only logs; the list is left without the preferred rows.
        Logger.info(NativeMainPresenter.TAG, "startLoadHistory onFail");
    }

    @Override
    public void onHistoryLoaded(NativeListData history) {
        Logger.info(NativeMainPresenter.TAG, "startLoadHistory onSuccess :" + history.data);
        if (presenter.view != null) {

            // The new rows go in front of the first row whose priority exceeds preferredPriority,
            // and rows of equal priority stay ahead of them.
            int priority = presenter.preferredPriority;
            NativeMainFragment fragment = (NativeMainFragment) presenter.view;
            NativeMainAdapter adapter = fragment.adapter;
            if (adapter != null) {
                final RecyclerView recyclerView = fragment.recyclerView;
                // 获取一下放置的位置
                int size = adapter.items.size();
                int estimateIndex;
                // Example: with row priorities 1, 2, 5 and preferredPriority 2, the loop stops at
                // index 2, so the header lands at 2 and the history at 3.
                for (estimateIndex = 0; estimateIndex < size && priority >= adapter.items.get(estimateIndex).priority; estimateIndex++) {
                }
                if (estimateIndex > adapter.items.size()) {
                    estimateIndex = adapter.items.size();
                }
                // history is inserted first and the header then goes in at the same index, which
                // pushes history down directly beneath it; both are announced as one two-row
                // insertion.
                adapter.items.add(estimateIndex, history);
                adapter.items.add(estimateIndex, new NativeListData.Builder(0, adapter.context.getString(R.string.native_preferred_tran))
                        .priority(priority).enable(1).build());
                adapter.notifyItemRangeInserted(estimateIndex, 2);

                // When the rows land at the top, the list scrolls there so they are visible.
                if (estimateIndex == 0 && adapter.items.size() > 0 && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }

            // The report is sent only while a view is attached, even if the adapter was missing.
            ResultListener.reportPreferred(presenter.activity, presenter.tranOdr, history);
        }
    }
}
