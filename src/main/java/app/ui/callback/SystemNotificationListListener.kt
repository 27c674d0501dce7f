/*
 * Handles the notification list's item clicks, pull-to-refresh and load-more, all through the
 * activity's adapter, view model and loader. Tapping an unread item marks it read and then opens
 * the detail screen with the item's fields. Refresh and load-more differ only in the reset flag
 * passed to loadNotifications.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.LoadingStateListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import app.request.MessageViewModel
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity

/**
 * RefreshListener is an alias for the adapter library's OnLoadMoreListener and ActivityCallback
 * for SwipeRefreshLayout.OnRefreshListener. So onLoadMore and onRefresh below come from those two
 * interfaces.
 */
class SystemNotificationListListener(
    val activity: SystemNotificationListActivity,
) : RefreshListener, ActivityCallback, LoadingStateListener {

    override fun onItemClick(recyclerAdapter: PagedAdapter<*>, view: View, position: Int) {
        // An out-of-range position yields null and returns early, so a stale click does nothing.
        val item = activity.adapter.items.getOrNull(position) as MyMessageBean? ?: return
        // Only isRead == 0 counts as unread. The detail screen opens either way.
        if (item.isRead == 0) {
            val viewModel = activity.viewModelLazy.getValue() as MessageViewModel
            viewModel.markRead(item.messageId)
        }
        val intent = Intent(activity, SystemNotificationDetailActivity::class.java)
        // Null title, content and time are sent as empty strings, so the detail screen never
        // receives a null for these extras.
        intent.putExtra("extra_title", item.title ?: "")
        intent.putExtra("extra_content", item.content ?: "")
        intent.putExtra("extra_create_time", item.createTime ?: "")
        intent.putExtra("extra_notification_id", item.messageId)
        activity.startActivity(intent)
    }

    override fun onRefresh() {
        // The reset flag is true here, which restarts the list.
        activity.loadNotifications(reset = true)
    }

    override fun onLoadMore() {
        // The reset flag is false here, which continues loading from the current list.
        activity.loadNotifications(reset = false)
    }
}
