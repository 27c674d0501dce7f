/*
 * Result consumer for SeriesCommentManageActivity chosen by caseIndex. Case 0 takes SeriesDetails,
 * stops the refresh indicator, fills the header and then reloads comments. Case 1 appends a page
 * of comments. Case 2 applies a like result to the pending comment and posts a CommentLikeEvent.
 * Case 3 shows a toast and reloads. Any other case applies an incoming CommentLikeEvent. Cases 2
 * and the last case both go through updateCommentLike.
 */
package app.ui.callback

import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.lazy.ServiceLocator
import app.util4.AppUtils
import app.util4.ImageLoader
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import app.event.model.CommentLikeEvent
import java.text.SimpleDateFormat
import java.util.Locale

class SeriesCommentManageConsumer(
    val activity: SeriesCommentManageActivity,
    val caseIndex: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val sermodel = p1 as SeriesDetails
                (activity.binding.footerView as SwipeRefreshLayout).setRefreshing(false)
                activity.seriesDetails = sermodel
                // Maps each episodeId to its episodeNumber, and with duplicate ids the last
                // episode wins. The same map is then given to the adapter as replyCounts.
                activity.episodeNumbers = sermodel.episodes.associate { it.episodeId to it.episodeNumber }
                activity.adapter.replyCounts = activity.episodeNumbers
                sermodel.seriesVo.apply {
                    (activity.binding.loadingView as TextView).text = title
                    val imageLoaderDefault = ImageLoader.DEFAULT_VALUE
                    ImageLoader.loadCoverWithPlaceholder(activity, activity.binding.ivCover, coverUrl, 8)
                    (activity.binding.progressRow as TextView).text = SeriesCommentManageActivity.formatCount(playCount)
                }
                // Totals are summed over all episodes before formatCount. For example, likes of 3,
                // 5 and 2 give 10, and an empty list gives 0.
                val likeTotal = sermodel.episodes.sumOf { it.likeCount }
                val commentTotal = sermodel.episodes.sumOf { it.commentCount }
                (activity.binding.frameView as TextView).text =
                    SeriesCommentManageActivity.formatCount(likeTotal)
                (activity.binding.rootLayout as TextView).text =
                    SeriesCommentManageActivity.formatCount(commentTotal)
                (activity.binding.emptyView as TextView).text = if (sermodel.episodes.isNotEmpty()) {
                    // The date shown comes from the last episode in the list.
                    val releaseDate = sermodel.episodes[sermodel.episodes.size - 1].releaseDate
                    try {
                        // Converts from the yyyy-MM-dd HH:mm:ss pattern to the yyyy年MM月dd日 form.
                        // If parsing throws or returns null, the raw releaseDate is shown
                        // unchanged.
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(releaseDate)?.let {
                            SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).format(it)
                        } ?: releaseDate
                    } catch (e: Exception) {
                        releaseDate
                    }
                } else ""
                activity.refreshHeader()
                // The header refresh and comment reload run only after every field above is set.
                // The post then queues ActionRunnable(activity, 1) on the container view, so it
                // runs after this callback returns.
                activity.loadComments(true)
                (activity.binding.containerView as CoordinatorLayout).post(
                    ActionRunnable(activity, 1)
                )
            }
            1 -> {
                p1 as BasePageResponse
                // A page that arrives while isLoadingMore is false is ignored. Otherwise its rows
                // are appended and pageNum advances by one, for example from 2 to 3.
                if (activity.isLoadingMore) {
                    activity.comments.addAll(p1.rows)
                    activity.pageNum += 1
                    activity.showComments()
                }
            }
            2 -> {
                val likeValue = p1 as Int
                val commentId = activity.pendingCommentId
                // The result applies only to pendingCommentId, and a blank id means the result is
                // dropped.
                if (commentId.isNotBlank()) {
                    activity.updateCommentLike(likeValue, commentId)
                    ServiceLocator.getRepository().commentLikeEvents.post(CommentLikeEvent(commentId, likeValue))
                    // Clearing the id means a second result for the same comment is ignored.
                    activity.pendingCommentId = ""
                }
            }
            3 -> {
                val string = activity.getString(2131886244)
                AppUtils.showToast(string)
                activity.loadComments(true)
            }
            else -> {
                p1 as CommentLikeEvent
                val commentId = p1.commentId
                val companion = SeriesCommentManageActivity.DEFAULT_VALUE
                // Applies the event's isLike value to the comment with the event's commentId in
                // this screen's list.
                activity.updateCommentLike(p1.isLike, commentId)
            }
        }
    }
}
