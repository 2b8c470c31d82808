// Stand-in for androidx.core's ViewCompat: only isAttachedToWindow, over the platform View.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
