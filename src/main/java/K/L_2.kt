package K

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/** The project's short name for setting a view's window-insets listener (handed on to [ViewCompat]). */
object L_2 {
    @JvmStatic
    fun u(view: View, listener: OnApplyWindowInsetsListener?) =
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}
