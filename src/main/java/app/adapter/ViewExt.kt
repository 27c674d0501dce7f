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

/** Runs [action] for taps on the child views that [adapter] registered (addChildClickViewIds). */
fun setChildClickListener(adapter: app.adapter.base.PagedAdapter<*>, action: (app.adapter.base.PagedAdapter<*>, View, Int) -> Unit) {
    adapter.setOnItemChildClickListener { clicked, view, position -> action(clicked as app.adapter.base.PagedAdapter<*>, view, position) }
}
