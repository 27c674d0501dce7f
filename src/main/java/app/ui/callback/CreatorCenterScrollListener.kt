/*
 * Bridges the creator center's scroll, pull-to-refresh and load-more events to
 * CreatorCenterActivity: scrolling near the bottom pages revenue, while refresh and load-more
 * reload or extend the order list.
 */
package app.ui.callback

import androidx.core.widget.NestedScrollView
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import androidx.core.widget.NestedScrollView.OnScrollChangeListener as NestedScrollListener

class CreatorCenterScrollListener(val activity: CreatorCenterActivity) : NestedScrollListener, RefreshListener, ActivityCallback {
    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Load the next revenue page once the content is scrolled close to its end
        if (!activity.loading && activity.isFirstPage) {
            val content = view.getChildAt(0)
            // Without a child there is no content height to measure, so nothing loads.
            if (content != null) {
                val threshold = activity.resources.getDimensionPixelSize(2131100016)
                // For example, a view height of 1000, a content height of 3000 and a threshold of
                // 100 px trigger a load once scrollY reaches 1900.
                if (view.height + scrollY >= content.height - threshold) {
                    activity.loadRevenue(refresh = false)
                }
            }
        }
    }

    override fun onRefresh() {
        activity.loadOrders(refresh = true)
    }

    override fun onLoadMore() {
        activity.loadOrders(refresh = false)
    }

}
