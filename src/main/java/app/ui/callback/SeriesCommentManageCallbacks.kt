/*
 * One object serves both the refresh and load-more callbacks of SeriesCommentManageActivity.
 * Refresh reloads the series detail, and load-more calls loadComments(false).
 */
package app.ui.callback

import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import app.widget.ActivityCallback
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity

class SeriesCommentManageCallbacks(
    val activity: SeriesCommentManageActivity
) : RefreshListener, ActivityCallback {
    override fun onRefresh() {
        val companion = SeriesCommentManageActivity.DEFAULT_VALUE
        // A blank seriesId skips the refresh request entirely.
        if (activity.seriesId.isNotBlank()) {
            activity.viewModel.loadSeriesDetail(activity.seriesId)
        }
    }

    override fun onLoadMore() {
        val companion = SeriesCommentManageActivity.DEFAULT_VALUE
        activity.loadComments(false)
    }
}
