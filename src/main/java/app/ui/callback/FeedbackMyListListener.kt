/*
 * Connects the feedback list's refresh, load-more and item click to `FeedbackMyListActivity`.
 * Refresh reloads from the start, while load-more passes false to `loadList`. An item click marks
 * `reloadPending` and opens `FeedbackDetailActivity` for that entry.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.LoadingStateListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

class FeedbackMyListListener(
    private val activity: FeedbackMyListActivity
): LoadingStateListener, RefreshListener,ActivityCallback {

    override fun onLoadMore() {
        activity.loadList(false)
    }

    override fun onRefresh() {
        activity.loadList(true)
    }

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // An out-of-range position or a null entry is ignored.
        val item = activity.getAdapter().data.getOrNull(position) ?: return
        activity.reloadPending = true
        activity.startActivity(
            Intent(activity, FeedbackDetailActivity::class.java)
                .putExtra("feedback_id", (item as com.talvatro.tianju.network.bean.FeedbackMyBean).feedbackId)
        )
    }
}
