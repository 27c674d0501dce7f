package app.adapter.listener

import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/** Hears a click on the item at [position] of one of the app's list adapters. */
interface OnItemClickListener : com.chad.library.adapter.base.listener.OnItemClickListener {
    fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onItemClick(adapter as PagedAdapter<*>, view, position)
}
