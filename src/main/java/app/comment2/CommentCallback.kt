/*
 * Routes comment-item actions to the owning CommentPanel, and the type fixed at construction picks
 * the action: reply to the tapped comment, open its reply list, or store a like state and reload.
 */
package app.comment2

import app.util1.KeyboardUtils
import com.talvatro.tianju.network.bean.CommentListBean

internal class CommentCallback(
    private val owner: CommentPanel,
    private val type: Int,
) : (CommentListBean, Any) -> Unit {
    // arg: item position for types 0 and 1, the new like state otherwise.
    override fun invoke(bean: CommentListBean, arg: Any) {
        when (type) {
            // Type 0 makes the tapped comment the reply root and shows "@nickname" as the input
            // hint before opening the keyboard.
            0 -> {
                owner.autoScrollEnabled = true
                owner.rootCommentId = bean.commentId
                owner.inputField.hint = "@" + bean.nickname
                KeyboardUtils.showKeyboard(owner.inputField)
            }
            1 -> {
                if (owner.ensureLoggedIn()) {
                    owner.autoScrollEnabled = true
                    owner.replyToCommentId = bean.commentId
                    owner.viewModel.getCommentReplyList(bean.commentId)
                }
            }
            else -> {
                // Here arg must be a Boolean; after storing it, the list reloads from page 1.
                bean.isLike = if (arg as Boolean) 1 else 0
                owner.pageIndex = 1
                owner.loadNextPage()
            }
        }
    }
}
