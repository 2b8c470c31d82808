/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (not served here): a vertical
 * LinearLayout that holds one child view per adapter item, made and bound through the adapter and
 * rebuilt after notifications. No recycling.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Unlike androidx, every item gets a child at once, not only visible ones, so getChildCount equals
 * getItemCount after a rebuild.
 */
public class RecyclerView extends LinearLayout {
    public static final int VERTICAL = 1;
    private Adapter<?> adapter;
    private boolean rebuildPending;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        requestRebuild();
    }

    /**
     * Rows always go in a vertical line here, so the manager is not kept.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void scrollToPosition(int position) {
        View child = getChildAt(position);
        if (child != null) {
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()));
        }
    }

    /**
     * Rows are laid out on the next pass of the main looper, as a real RecyclerView does, so that
     * all changes made before it show.
     */
    void requestRebuild() {
        if (!rebuildPending) {
            rebuildPending = true;
            post(() -> {
                rebuildPending = false;
                rebuild();
            });
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        Adapter a = adapter;
        for (int i = 0; i < a.getItemCount(); i++) {
            ViewHolder holder = a.onCreateViewHolder(this, a.getItemViewType(i));
            a.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.requestRebuild();
            }
        }

        /**
         * Rebuilds all rows; androidx updates only the inserted range.
         */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
