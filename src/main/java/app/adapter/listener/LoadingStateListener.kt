package app.adapter.listener

import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/** Hears a tap on a row of one of the app's list adapters (set with setOnItemClickListener). */
interface LoadingStateListener : OnItemClickListener {
    fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onItemClick(adapter as PagedAdapter<*>, view, position)
}
