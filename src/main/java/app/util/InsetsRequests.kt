package app.util

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Asks for the window insets to be dispatched to this view again: at once when it is attached,
 * else as soon as it gets attached (a detached view receives no insets).
 */
fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
        return
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            ViewCompat.requestApplyInsets(v)
        }

        override fun onViewDetachedFromWindow(v: View) = Unit
    })
}
