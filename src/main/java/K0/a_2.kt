package K0

import android.view.View

/** The project's short name for a view binding of one layout: [c] returns its root view. */
interface a_2 {
    fun c(): View
}
