package app.adapter.listener

import android.view.View
import app.adapter.base.PagedAdapter

/** Hears a click on the item at [position] of [adapter]. */
fun interface OnItemClickListener {
    fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int)
}
