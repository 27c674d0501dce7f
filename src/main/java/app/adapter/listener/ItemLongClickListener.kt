package app.adapter.listener

import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/** Hears a long click on the item at [position] of one of the app's list adapters; the long click is used up. */
interface ItemLongClickListener : com.chad.library.adapter.base.listener.OnItemLongClickListener {
    fun onItemLongClick(adapter: PagedAdapter<*>, view: View, position: Int)

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        onItemLongClick(adapter as PagedAdapter<*>, view, position)
        return true
    }
}
