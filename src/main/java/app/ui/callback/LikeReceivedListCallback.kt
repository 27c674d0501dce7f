/*
 * Applies observed results to the like-received list. A page result replaces the adapter's rows
 * when pageNum is 1 or appends them otherwise, then advances pageNum. A read-mark result swaps in
 * a copy of the matching message with isRead set to 1 and redraws only that row.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import app.loadmore.adapter.CheckableLoadMoreHelper

/** Observer for [LikeReceivedListActivity]: type 0 receives a result page, any other type a message id that was marked read. */
class LikeReceivedListCallback(private val type: Int, private val activity: LikeReceivedListActivity) : (Any) -> Unit {

    override fun invoke(data: Any) {
        when (type) {
            0 -> {
                val pageData = data as BasePageResponse<*>
                activity.binding.refreshLayout.isRefreshing = false
                @Suppress("UNCHECKED_CAST")
                val rows = pageData.rows as List<MyMessageBean>
                if (activity.pageNum == 1) activity.adapter.setList(rows) else activity.adapter.addData(rows)
                // A page shorter than pageSize counts as the last one. For example, 7 rows with a
                // pageSize of 10 end load-more, while a full page lets it fire again.
                if (rows.size < activity.pageSize) CheckableLoadMoreHelper.showLoadMoreEnd(activity.adapter.loadMoreModule) else activity.adapter.loadMoreModule.loadMoreComplete()
                // Incremented only after the rows are applied, so the next load requests the
                // following page.
                activity.pageNum++
            }

            else -> {
                val messageId = data as String
                val idx = activity.adapter.data.indexOfFirst { (it as MyMessageBean).messageId == messageId }
                // An id not in the current list gives -1 and is ignored.
                if (idx >= 0) {
                    val old = activity.adapter.data[idx] as MyMessageBean
                    activity.adapter.data[idx] = old.copy(isRead = 1)
                    activity.adapter.notifyItemChanged(idx)
                }
            }
        }
    }
}
