package app.ui.callback

import android.content.Intent
import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.LoadingStateListener
import app.adapter.listener.RefreshListener
import app.refresh.ActivityCallback
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

class FeedbackMyListListener(
    private val activity: FeedbackMyListActivity
): LoadingStateListener, RefreshListener,ActivityCallback {

    override fun onLoadMore() {
        activity.loadList(true)
    }

    override fun onLoadFailed() {
        activity.loadList(false)
    }

    /**
     * A stale position returns without opening anything.
     */
    override fun onItemChildClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        val item = activity.getListAdapter().data.getOrNull(position) ?: return
        // The flag is set before leaving, just as the new-feedback button does.
        activity.needsRefresh = true
        activity.startActivity(
            Intent(activity, FeedbackDetailActivity::class.java)
                .putExtra("feedback_id", item.feedbackId)
        )
    }
}
