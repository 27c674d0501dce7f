/*
 * Updates SystemNotificationListActivity's message list from two kinds of result. Mode 0 takes one
 * page of messages: it stops the refresh spinner, passes the rows to the adapter, sets the
 * load-more state and moves to the next page. Any other mode takes a message id and marks the
 * matching row as read.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity

class SystemNotificationCallback(val activity: SystemNotificationListActivity, val mode: Int) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val basePageResponse = obj as BasePageResponse<MyMessageBean>
                activity.binding.swipeRefreshLayout.isRefreshing = false
                val rows = basePageResponse.rows
                // On the first page the rows go to adapter.v, and on later pages they go to
                // adapter.b.
                if (activity.pageNum == 1) {
                    activity.adapter.v(rows)
                } else {
                    activity.adapter.b(rows)
                }
                // Fewer rows than a full page means there is nothing more to load
                if (rows.size < activity.pageSize) {
                    T1.a_2.h(activity.adapter.j())
                } else {
                    activity.adapter.j().g()
                }
                // pageNum goes up after every page received, including a short one, so a
                // first-page load moves it from 1 to 2.
                activity.pageNum++
            }
            else -> {
                val messageId = obj as String?
                val iterator = activity.adapter.b.iterator()
                var index = 0
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1
                        break
                    }
                    if ((iterator.next() as MyMessageBean).messageId == messageId) {
                        break
                    }
                    index++
                }
                if (index >= 0) {
                    val myMessageBean = activity.adapter.b[index] as MyMessageBean
                    // The element is replaced with a copy that has readStatus 1, and only that
                    // position is redrawn.
                    activity.adapter.b[index] = myMessageBean.copy(readStatus = 1)
                    activity.adapter.notifyItemChanged(index)
                }
            }
        }
    }
}
