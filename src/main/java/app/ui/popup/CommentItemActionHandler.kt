/*
 * Handles item events from a comment dialog's list, chosen by kind. Kind 0 reacts to a child-view
 * click: it finds the comment at the clicked position and acts on the view's id. It can start a
 * reply, like the comment, request a like for the review status, open the more-actions selection
 * or show the reply dialog. Any other kind passes a comment, position and optional extra straight
 * to the dialog's selection handler.
 */
package app.ui.popup

import android.view.View

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentDialog

import app.ui2.KeyboardHelper

class CommentItemActionHandler(
    private val dialog: CommentDialog,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(o: Any?, o1: Any?, o2: Any?) {
        when (kind) {
            0 -> {
                // For kind 0 the first argument is ignored, the second must be the clicked View
                // and the third its position, or the casts throw.
                val view = o1 as View
                val position = (o2 as Number).toInt()
            // Cleared on every click before dispatch, even when the id matches no branch and
            // nothing else happens.
            dialog.actionPending = false
            // The position must index the adapter's current data list; an out-of-range value
            // throws here.
            val comment = dialog.commentListAdapter.data[position] as CommentListBean
            when (view.id) {
                R.id.tvReply -> {
                    // The reply target id is stored and the hint becomes "@" plus the nickname, so
                    // nickname x shows "@x" before the keyboard opens on that field.
                    dialog.replyToId = comment.commentId
                    dialog.etContent.hint = "@${comment.nickname}"
                    KeyboardHelper.showKeyboard(dialog.etContent)
                }
                R.id.tv_like -> dialog.onLikeComment(comment, position, null)
                R.id.tvReviewStatus -> {
                    dialog.draftId = comment.commentId
                    CommentDialog.seriesRequestModelOf(dialog).likeComment(comment.commentId)
                }
                R.id.ivMore, R.id.tv_more -> CommentDialog.selectComment(dialog, comment, position, null)
                R.id.llShowAll -> dialog.showReplyDialog(comment)
                else -> Unit
            }
            }
            else -> {
                val commentListBean = o as CommentListBean
                val position = (o1 as Number).toInt()
                // The third argument may be null, and null is then passed on as the extra.
                val extra = o2 as Int?
                CommentDialog.selectComment(dialog, commentListBean, position, extra)
            }
        }
    }
}
