/*
 * Cancels a toast when its anchor view detaches, removing itself first so it acts once.
 */
package com.calvenia.jsbridge.events

import android.view.View
import android.widget.Toast

class ToastDetachListener(private val anchor: View, private val toast: Toast) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit
    override fun onViewDetachedFromWindow(v: View) {
        anchor.removeOnAttachStateChangeListener(this)
        toast.cancel()
    }
}
