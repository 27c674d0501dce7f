package app.ui.callback

import app.loadmore.adapter.CheckableLoadMoreHelper
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity

/**
 * Applies one of two results to the notification list: mode 0 takes a fetched page and mode 1
 * takes a message id that was marked read. The activity's pageNum, pageSize and adapter are shared
 * with the code that requests pages, and pageNum advances after each applied page.
 */
class CreatorNotificationUpdater(
    private val activity: CreatorNotificationListActivity,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val arg = p1 as BasePageResponse<MyMessageBean>
                activity.binding.refreshLayout.isRefreshing = false
                val rows = arg.rows
                // The list is replaced only while pageNum is 1, and later pages are appended.
                if (activity.pageNum == 1) {
                    activity.adapter.setList(rows)
                } else {
                    activity.adapter.addData(rows)
                }
                // A short page ends paging; for example, 12 rows with pageSize 20 ends it.
                if (rows.size < activity.pageSize) {
                    CheckableLoadMoreHelper.loadMoreEnd(activity.adapter.loadMoreModule)
                } else {
                    activity.adapter.loadMoreModule.loadMoreComplete()
                }
                activity.pageNum++
            }
            else -> {
                val messageId = p1 as String
                // Only the first row with this id is replaced by a copy with isRead 1 and redrawn,
                // and an unknown id changes nothing.
                val index = activity.adapter.items.indexOfFirst { (it as MyMessageBean).messageId == messageId }
                if (index >= 0) {
                    val item = activity.adapter.items[index] as MyMessageBean
                    activity.adapter.items[index] = item.copy(isRead = 1)
                    activity.adapter.notifyItemChanged(index)
                }
            }
        }
    }
}
