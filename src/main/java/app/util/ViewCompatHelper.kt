package app.util

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/**
 * Window-insets calls on a view, handed on to [ViewCompat]: a screen sets its insets listener on
 * its root and then asks for the current insets to be dispatched again, so that the listener runs
 * for the window as it is now.
 */
object ViewCompatHelper {

    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: OnApplyWindowInsetsListener?) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    }

    @JvmStatic
    fun requestApplyInsets(view: View) {
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    fun requestInsets(view: View) = requestApplyInsets(view)

    @JvmStatic
    fun applyWindowInsets(view: View) = requestApplyInsets(view)

    /** The view's listener gets the insets of the edge-to-edge window it now draws under. */
    @JvmStatic
    fun setupEdgeToEdge(view: View) = requestApplyInsets(view)
}
