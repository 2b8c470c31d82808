/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager: the stand-in RecyclerView always
 * lays its rows out in a vertical line, so this has no settings to act on.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Both arguments are dropped; androidx lays rows out horizontally or reversed when asked.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
