package app.adapter.listener

import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/** Hears a click on a child view of the item at [position] of one of the app's list adapters. */
interface OnItemChildClickListener : com.chad.library.adapter.base.listener.OnItemChildClickListener {
    fun onItemChildClick(adapter: PagedAdapter<*>, view: View, position: Int)

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onItemChildClick(adapter as PagedAdapter<*>, view, position)
}
