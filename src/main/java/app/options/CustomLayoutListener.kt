package app.options

import android.view.View

/** Wires the views of an options picker's own layout once it is inflated (its buttons, mostly). */
fun interface CustomLayoutListener {
    fun customLayout(view: View)
}
