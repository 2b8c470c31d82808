/*
 * Each row is a single TextView. items holds the rows, and the adapter reads each row's view type,
 * text and icon from its NativeListData. Callers fill items and set listener. Nothing in the
 * adapter itself notifies the view of changes to items.
 */
package tran.lib.core.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.NativeListData;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay option rows: view types 0 and 1 are headers, every other type a row with its icon that
 * hands a click to the listener.
 */
public class NativeMainAdapter extends RecyclerView.Adapter<NativeMainAdapter.Holder> {

    public interface Listener {
        void onItemClick(NativeListData item);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView itemView) {
            super(itemView);
        }
    }

    public final Context context;
    public final Context appContext;
    public final List<NativeListData> items = new ArrayList<>();
    public Listener listener;

    public NativeMainAdapter(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data. UpiClientActivity's rows use 3, and AppTranHandler's
        // use 5 or 7.
        return items.get(position).viewType;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        boolean header = viewType == 0 || viewType == 1;
        row.setTextSize(header ? 14 : 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(24);
        // Headers get 32 above and 8 below so they sit close to the rows under them. Other rows
        // get 24 on both sides.
        row.setPadding(32, header ? 32 : 24, 32, header ? 8 : 24);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NativeListData item = items.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(item.data);
        // Header rows skip this, so they get no icon and no click handler.
        if (item.viewType != 0 && item.viewType != 1) {
            if (item.iconDrawable != null) {
                // setCompoundDrawables draws nothing without bounds, so each icon is sized to 64
                // by 64 before it is set.
                item.iconDrawable.setBounds(0, 0, 64, 64);
            }
            row.setCompoundDrawables(item.iconDrawable, null, null, null);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
