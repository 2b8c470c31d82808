package tran.lib.core.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.Card;

/**
 * An adapter of card rows that hands row clicks and deletes to its listener.
 */
public abstract class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {
    /**
     * May be null; rows check it before each call.
     */
    public Listener listener;

    public interface Listener {
        void onCardClick(Card card);

        void onDeleteCard(Card card);
    }

    /**
     * Rows are built in code, so the holder needs only the view.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
