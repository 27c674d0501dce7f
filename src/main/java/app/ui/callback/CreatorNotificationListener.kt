/*
 * Routes list gestures on the creator notification screen back to its activity. Row and button
 * taps mark unread messages read through the view model before any detail opens. Pull-to-refresh
 * and load-more both call loadMessages and differ only in the refresh flag.
 */
package app.ui.callback

import android.view.View
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import app.adapter.listener.OnItemClickListener as ItemClickListener
import app.adapter.listener.OnItemChildClickListener as LoadingStateListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener

class CreatorNotificationListener(
    private val activity: CreatorNotificationListActivity
) : RefreshListener, ActivityCallback, LoadingStateListener, ItemClickListener {

    override fun onItemChildClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // Only the series update button reacts, and an index outside the list or a
        // non-MyMessageBean item returns quietly.
        if (view.id != R.id.btnViewSeriesUpdate) return
        val item = activity.adapter.items.getOrNull(position) as MyMessageBean? ?: return
        // Read state is sent only for unread rows, where isRead is 0, so repeated taps send no
        // extra requests.
        if (item.isRead == 0) {
            activity.viewModel.markRead(item.messageId)
        }
        activity.openSeriesDetail(item)
    }

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        val item = activity.adapter.items.getOrNull(position) as MyMessageBean? ?: return
        if (item.isRead == 0) {
            activity.viewModel.markRead(item.messageId)
        }
        // Every row tap marks the message read, but only "episode_update_notify" messages open a
        // series detail.
        if (item.targetType == "episode_update_notify") {
            activity.openSeriesDetail(item)
        }
    }

    override fun onRefresh() {
        activity.loadMessages(isRefresh = true)
    }

    override fun onLoadMore() {
        activity.loadMessages(isRefresh = false)
    }
}
