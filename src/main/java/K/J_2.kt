package K

import android.view.View
import androidx.core.view.ViewCompat

/** The project's short name for asking a view's insets to be dispatched again (handed on to [ViewCompat]). */
object J_2 {
    @JvmStatic
    fun c(view: View) = ViewCompat.requestApplyInsets(view)
}
