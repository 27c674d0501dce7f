package app.profile

import com.chad.library.adapter.base.listener.OnLoadMoreListener as LoadMoreListener
import app.widget.ActivityCallback

/**
 * 下拉刷新 + 加载更多回调
 */
class RefreshListener(
    private val owner: PlayRecordsFragment
) : LoadMoreListener, ActivityCallback {

    override fun onRefresh() {
        owner.loadPage(refresh = true, cleanCache = true)
    }

    override fun onLoadMore() {
        owner.loadPage(refresh = false, cleanCache = false)
    }
}
