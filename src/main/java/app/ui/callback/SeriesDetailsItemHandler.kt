/*
 * Routes item clicks from the series detail lists, with id choosing the list: episodes for 0,
 * recommended series for 1 and comments for any other id. Episode and comment actions first
 * require ensureLoggedIn, and an episode that is not allowed to play opens the gold payment dialog
 * instead of playing.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class SeriesDetailsItemHandler(val activity: SeriesNewDetailsActivity, val id: Int) : Lambda<Unit>(3),
    Function3<PagedAdapter<*>, View, Int, Unit> {
    override fun invoke(
        adapter: PagedAdapter<*>,
        view: View,
        p: Int
    ) {
        when (id) {
            0 -> {
                if (activity.ensureLoggedIn()) {
                    val item = activity.episodeAdapter.items[p] as SeriesEpisodeList
                    // Only an episode whose isAllowPlay is false goes to showGoldPayDialog, which
                    // receives the same position and item that openEpisode would.
                    if (!item.isAllowPlay) {
                        SeriesNewDetailsActivity.showGoldPayDialog(activity, p, item)
                    } else {
                        activity.openEpisode(p, item, fromMore = false)
                    }
                }
            }

            1 -> {
                // Taps at stale positions are ignored, and so are series with a blank id.
                if (p in 0..<activity.likeAdapter.items.size) {
                    val likeBean = activity.likeAdapter.items[p] as SeriesListBean
                    if (likeBean.seriesId.isNotBlank()) {
                        activity.startActivity(
                            Intent(activity, SeriesNewDetailsActivity::class.java)
                                .putExtra("seriesId", likeBean.seriesId)
                        )
                    }
                }
            }

            else -> {
                // Only the like button inside a comment row acts, and other clicks on the row fall
                // through. A position no longer in commentAdapter is skipped.
                if (view.id == R.id.likeButton && activity.ensureLoggedIn()) {
                    (activity.commentAdapter.items.getOrNull(p) as CommentListBean?)?.let { comment ->
                        activity.pendingText = comment.commentId
                        activity.detailViewModel.likeComment(comment.commentId)
                    }
                }
            }
        }
    }
}
