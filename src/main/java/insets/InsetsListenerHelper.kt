package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/** Sets a view's window-insets listener (ViewCompat). */
object InsetsListenerHelper {
    @JvmStatic
    fun setListener(view: View, listener: OnApplyWindowInsetsListener?) =
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}

/** Asks for the insets to be dispatched again, so a new listener hears them at once. */
object InsetsDispatcher {
    @JvmStatic
    fun requestApplyInsets(view: View) = ViewCompat.requestApplyInsets(view)
}
