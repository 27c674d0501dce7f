package callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity

/**
 * Takes one page of coin transactions for [activity]: page 1 replaces the rows, later pages
 * append; a short page ends load-more, a full one moves pageNum on. [kind] names the observer.
 */
class CoinFlowCallback(private val activity: CoinFlowDetailActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val rows = (value as BasePageResponse<*>?)?.rows.orEmpty()
        (activity.binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
        val adapter = activity.getAdapter()
        if (activity.pageNum == 1) adapter.setItems(rows) else adapter.addItems(rows)
        if (rows.size < activity.pageSize) {
            adapter.loadMoreModule().loadMoreEnd(false)
        } else {
            adapter.loadMoreModule().loadMoreComplete()
            activity.pageNum++
        }
    }
}
