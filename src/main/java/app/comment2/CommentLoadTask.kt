/*
 * Loads the first page of comments around a focused comment and reply for one episode, giving up
 * after 20 seconds, and applies the result to the owning CommentPanel. On success it sets the
 * count header, the root rows, the next page index and the load-more state. It also adds any
 * located replies under their root, stores the state as the pending focus and scrolls to it. A
 * result is dropped if the panel has switched to another episode by the time it arrives. On a null
 * state, a timeout or any other exception it shows a toast, then resets paging to page 1 and posts
 * ActionRunnable(owner, 2) on the recycler view. Load-more is re-enabled in every case, including
 * the early return.
 */
package app.comment2

import com.talvatro.tianju.R
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.ui.popup.PendingUiRunnable as ActionRunnable
import app.util4.AppUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class CommentLoadTask(
    private val owner: CommentPanel,
    private val currentEpisodeId: String,
    private val focusCommentId: String,
    private val focusReplyId: String
) {
    suspend fun load() {
        // true when the first page has to be requested again after this attempt
        val shouldRetry = try {
            // withTimeout throws TimeoutCancellationException after 20 seconds, and the first
            // catch turns that into the network-error toast.
            val state = withTimeout(20_000L) {
                SeriesRequestCoroutine(currentEpisodeId, focusCommentId, focusReplyId).locate()
            }
            // The panel may have moved to another episode while locate() was suspended, so a stale
            // result must not overwrite its list.
            val isCurrentRequest = owner.episodeId == currentEpisodeId
            if (!isCurrentRequest) {
                return
            }
            if (state == null) {
                AppUtils.showToast(owner.activity.getString(R.string.comment_toast_network_error_2))
                true
            } else {
                val followUpReplies = state.loadedReplies
                val rootRows = state.loadedRoots
                // retryCount holds the total number of root comments, which the header shows and
                // the delete handler decrements.
                owner.retryCount = state.rootTotal
                owner.headerText.text = owner.activity.getString(R.string.comment_count_format, owner.retryCount)
                owner.presenter.setNewData(rootRows.toMutableList())
                owner.pageIndex = state.nextRootPage
                // If every root is already loaded (for example 12 rows with rootTotal 12),
                // load-more is marked finished instead of complete.
                if (rootRows.size >= state.rootTotal) {
                    CheckableLoadMoreHelper.showLoadMoreEnd(owner.presenter.loadMoreModule())
                } else owner.presenter.loadMoreModule().loadMoreComplete()

                if (followUpReplies.isNotEmpty()) {
                    val locateReplyInRoot = state.root
                    owner.presenter.addReplies(locateReplyInRoot, followUpReplies, state.replyTotal, state.targetId)
                }
                owner.pendingFocus = state
                owner.scrollToPendingFocus()
                false
            }
        } catch (error: CancellationException) {
            // A plain cancellation is rethrown so the coroutine still stops; only a timeout is
            // reported as a network error.
            if (error !is TimeoutCancellationException) throw error
            AppUtils.showToast(owner.activity.getString(R.string.comment_toast_network_error_1))
            true
        } catch (error: Exception) {
            AppUtils.showToast(owner.activity.getString(R.string.comment_toast_network_error_1))
            true
        } finally {
            owner.presenter.loadMoreModule().isEnableLoadMore = true
        }
        // The retry happens only if the panel still shows this episode, so a failure for an old
        // episode does not reload the new one.
        if (shouldRetry && owner.episodeId == currentEpisodeId) {
            owner.pageIndex = 1
            owner.recyclerView.post(ActionRunnable(owner, 2))
        }
    }
}
