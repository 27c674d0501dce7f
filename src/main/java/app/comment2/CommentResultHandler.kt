/*
 * Acts as one callback type whose behaviour is chosen by handlerCode. Code 0 handles a boolean
 * send result and reloads only on success, while code 1 clears the input and reloads for any
 * value. Code 2 applies a like state to the comment at replyToCommentId, and code 3 removes a
 * deleted comment or reply and syncs the count. Any other code treats the value as a paged comment
 * response and fills the list. Several branches share pageIndex, retryCount and headerText on
 * CommentPanel, so a reload must set pageIndex to 1 before loadNextPage.
 */
package app.comment2

import com.talvatro.tianju.R
import android.text.Editable
import app.util1.KeyboardUtils
import app.util4.AppUtils
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.lazy.ServiceLocator
import app.event.model.CommentChildLikeEvent
import app.event.model.EpisodeInteractSyncEvent
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean

internal class CommentResultHandler(
    private val owner: CommentPanel,
    private val handlerCode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (handlerCode) {
            0 -> {
                // A non-Boolean or null value makes this cast throw.
                val isSuccess = value as Boolean
                if (isSuccess) {
                    owner.inputField.setText(Editable.Factory.getInstance().newEditable(""))
                    KeyboardUtils.hideKeyboard(owner.inputField)
                    owner.pageIndex = 1
                    owner.loadNextPage()
                }
            }

            // Unlike code 0, the value is ignored and the input is cleared and reloaded every
            // time.
            1 -> {
                val success = value as Boolean?
                owner.inputField.setText(Editable.Factory.getInstance().newEditable(""))
                KeyboardUtils.hideKeyboard(owner.inputField)
                owner.pageIndex = 1
                owner.loadNextPage()
            }

            2 -> {
                val state = value as Int?
                if (owner.autoScrollEnabled) {
                    // When autoScrollEnabled is set, the like is sent as a CommentChildLikeEvent
                    // on the repository's commentEvents instead of editing the local list.
                    ServiceLocator.getRepository().commentEvents.l(
                        CommentChildLikeEvent(
                            likeCommentId = owner.replyToCommentId,
                            isLike = state!!
                        )
                    )
                } else {
                    // If no item matches, position is -1 and getOrNull skips the update.
                    val position = owner.presenter.items.indexOfFirst {
                        it.commentId == owner.replyToCommentId
                    }
                    owner.presenter.items.getOrNull(position)?.let { comment ->
                        comment.isLike = state!!
                        // State 1 counts as a like and anything else as an unlike: likeCount 5
                        // becomes 6 for state 1 and 4 for state 0.
                        comment.likeCount = if (state == 1) {
                            comment.likeCount + 1
                        } else {
                            comment.likeCount - 1
                        }
                        // Passing a payload lets the adapter do a partial rebind of just that row.
                        owner.presenter.notifyItemChanged(
                            position,
                            position.toString()
                        )
                    }
                }
            }

            3 -> {
                val result = value as String?
                AppUtils.showToast(owner.activity.getString(R.string.comment_delete_success))
                val mainCommentPosition = owner.presenter.items.indexOfFirst {
                    it.commentId == owner.replyToCommentId
                }
                // A non-null pendingPosition means a reply inside the main comment was deleted;
                // null means the main comment itself was.
                val replyPosition = owner.pendingPosition
                if (replyPosition != null) {
                    owner.presenter.removeReply(mainCommentPosition, replyPosition)
                    // coerceAtLeast keeps the shown count from going below 0.
                    owner.retryCount = (owner.retryCount - 1).coerceAtLeast(0)
                } else if (mainCommentPosition >= 0) {
                    owner.presenter.removeComment(mainCommentPosition)
                    owner.retryCount = (owner.retryCount - 1).coerceAtLeast(0)
                }
                owner.headerText.text = owner.activity.getString(
                    R.string.comment_count_format,
                    owner.retryCount
                )
                // The count is merged into the shared episode state only when an episode id is
                // known.
                if (owner.episodeId.isNotEmpty()) {
                    AppUtils.mergeEpisodeState(
                        EpisodeInteractSyncEvent(
                            episodeId = owner.episodeId,
                            commentCount = owner.retryCount
                        )
                    )
                }
                // Cleared so a later deletion of a main comment is not taken for a reply deletion.
                owner.pendingPosition = null
            }

            else -> {
                val response = value as BasePageResponse<CommentListBean>
                // While loadJob is still active, this page result is ignored so it does not
                // overwrite the list that job will set.
                if (owner.loadJob?.isActive == true) return
                val page = owner.pageIndex
                val presenter = owner.presenter
                // Page 1 replaces the whole list and refreshes the total, while later pages
                // append.
                if (page == 1) {
                    owner.retryCount = response.total
                    owner.headerText.text =
                        owner.activity.getString(
                            R.string.comment_count_format,
                            owner.retryCount
                        )
                    presenter.setList(response.rows)
                    if (owner.episodeId.isNotEmpty()) {
                        AppUtils.mergeEpisodeState(
                            EpisodeInteractSyncEvent(
                                episodeId = owner.episodeId,
                                commentCount = owner.retryCount
                            )
                        )
                    }
                } else {
                    presenter.addData(response.rows)
                }

                // A page with fewer than 20 rows is taken as the last one.
                if (response.rows.size < 20) {
                    CheckableLoadMoreHelper.showLoadMoreEnd(presenter.loadMoreModule())
                } else {
                    presenter.loadMoreModule().loadMoreComplete()
                }
                // Advanced after every applied page, so the next loadNextPage asks for the
                // following page.
                owner.pageIndex += 1
            }
        }
    }
}
