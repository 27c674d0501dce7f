package app.adapter

import android.content.Context
import android.view.View

/** Hides the view, taking no room. */
fun View.gone() {
    visibility = View.GONE
}

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** This many dp in pixels on [context]'s screen, rounded. */
fun Int.dp2px(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()
