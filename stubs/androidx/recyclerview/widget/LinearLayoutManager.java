/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager: the stand-in RecyclerView always
 * lays its rows out in a vertical line, so this only keeps the settings.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public final int orientation;
    public final boolean reverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
