/*
 * Turns a mixed list of HeaderListData and Card objects into rows built in code. getItemViewType
 * picks the type from the row's class and from Card.addCard. onCreateViewHolder builds a text row
 * and adds a delete button only for saved cards. onBindViewHolder fills the text and passes clicks
 * to the listener set on CardAdapter.
 */
package tran.lib.core.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sfhw.yapsdk.yap.model.Card;
import com.sfhw.yapsdk.yap.model.HeaderListData;

import java.util.List;

/**
 * The card screen's rows: a header, the saved cards (each with a delete button) and the add-card
 * row.
 */
public class CardOptionAdapter extends CardAdapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CARD = 1;
    public static final int TYPE_ADD_CARD = 2;
    public final List<?> rows;

    public CardOptionAdapter(List<?> rows) {
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof HeaderListData) {
            return TYPE_HEADER;
        }
        // Every row that is not a header is cast to Card, so the list may hold only these two
        // kinds.
        return ((Card) row).addCard ? TYPE_ADD_CARD : TYPE_CARD;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, 24, 0, 24);
        TextView text = new TextView(context);
        text.setTextSize(viewType == TYPE_HEADER ? 18 : 16);
        // Width 0 with weight 1 lets the text take all the space the delete button leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Header and add-card rows get only the text child. onBindViewHolder therefore reads child
        // 1 only for saved cards.
        if (viewType == TYPE_CARD) {
            Button delete = new Button(context);
            delete.setText("Delete");
            row.addView(delete);
        }
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView text = (TextView) row.getChildAt(0);
        Object data = rows.get(position);
        if (data instanceof HeaderListData) {
            text.setText(((HeaderListData) data).title);
            // A header returns here, so header rows get no click handlers.
            return;
        }
        Card card = (Card) data;
        // A saved card named Work with number **** 1234 shows as "Work  **** 1234". The add-card
        // row shows only its name.
        text.setText(card.addCard ? card.name : card.name + "  " + card.cardNo);
        row.setOnClickListener(v -> {
            // The listener is read when the click happens, so one set after binding still gets the
            // click.
            if (listener != null) listener.onCardClick(card);
        });
        if (!card.addCard) {
            row.getChildAt(1).setOnClickListener(v -> {
                if (listener != null) listener.onDeleteCard(card);
            });
        }
    }
}
