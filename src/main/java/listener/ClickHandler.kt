package listener

import app.ui2.KeyboardHelper
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentDialog

/**
 * The comment dialog's row callbacks, by kind: 0 likes the comment at the position, 1 replies to
 * it, any other kind hears the action popup's pin change (comment id, 1 pinned or 0).
 */
class ClickHandler(private val dialog: CommentDialog, private val kind: Int) : (Any?, Int) -> Unit {
    override fun invoke(value: Any?, position: Int) {
        when (kind) {
            0 -> dialog.onLikeComment(value as CommentListBean, position, null)
            1 -> {
                // Replies target this comment; the hint shows its nickname and the keyboard opens.
                val comment = value as CommentListBean
                dialog.replyToId = comment.commentId
                dialog.etContent.hint = "@${comment.nickname}"
                KeyboardHelper.showKeyboard(dialog.etContent)
            }
            else -> {
                // The list moves the comment to or from the top at once; an unknown id is ignored.
                val adapter = dialog.commentListAdapter
                val comment = adapter.data.firstOrNull { it.commentId == value } ?: return
                adapter.pinComment(comment, position == 1)
            }
        }
    }
}
