package app.callback

import android.view.View

/** Sets the click listeners of the views in [view]. */
fun interface ActivityCallback {
    fun setClickListeners(view: View)
}
