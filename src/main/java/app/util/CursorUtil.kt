package app.util

import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

/**
 * Click helpers for the list adapters: a listener set through here runs at most once per 500 ms,
 * and the times of the last accepted clicks are shared by every list in the app.
 */
object CursorUtil {
    /** The last accepted click on a list card (0 = none yet). */
    @JvmField var lastClickTime = 0L
    /** The last accepted item click of an adapter set up here (0 = none yet). */
    @JvmField var lastItemClickTime = 0L
    /** The last accepted child-view click (0 = none yet). */
    @JvmField var lastItemChildClickTime = 0L

    private const val INTERVAL_MS = 500L

    /** Runs [action] for an item click unless another item click was accepted less than 500 ms ago. */
    @JvmStatic
    fun setOnItemClick(adapter: PagedAdapter<*>, action: (PagedAdapter<*>, View, Int) -> Unit) {
        adapter.setOnItemClickListener { clicked, view, position ->
            val now = System.currentTimeMillis()
            if (lastItemClickTime == 0L || now - lastItemClickTime >= INTERVAL_MS) {
                lastItemClickTime = now
                action(clicked as PagedAdapter<*>, view, position)
            }
        }
    }

    @JvmStatic
    fun setOnItemClickListener(adapter: PagedAdapter<*>, action: (PagedAdapter<*>, View, Int) -> Unit) =
        setOnItemClick(adapter, action)

    // The list screens' load-more and child-click set-ups.

    /** Asks [listener] for the next page when [adapter]'s load-more item comes into view. */
    @JvmStatic
    fun attachListener(adapter: PagedAdapter<*>, listener: app.loading.RefreshListener) =
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() = listener.onRefresh()
        })

    /** Runs [action] for a click on a child view of a row, unless one was accepted less than 500 ms ago. */
    @JvmStatic
    fun setOnItemChildClick(adapter: BaseQuickAdapter<*, *>, action: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        adapter.setOnItemChildClickListener { clicked, view, position ->
            val now = System.currentTimeMillis()
            if (lastItemChildClickTime == 0L || now - lastItemChildClickTime >= INTERVAL_MS) {
                lastItemChildClickTime = now
                action(clicked, view, position)
            }
        }
    }
}
