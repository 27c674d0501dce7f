/*
 * Dispatches comment-list callbacks for the panel: kind 0 maps a tapped child view and its
 * position to a reply target, a like, the more-actions handler or an action popup, while other
 * kinds forward (comment, position, optional Int) to CommentPanel.onCommentAction. Each kind-0 tap
 * first disables the panel's auto-scroll.
 */
package app.comment2

import android.view.View
import app.util1.KeyboardUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

/** 评论列表回调：kind 0 处理子控件点击（回复、点赞、更多、操作弹窗），其余 kind 应用回复目标。 */
class CommentChildClickHandler(private val kind: Int, private val host: CommentPanel) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (kind) {
            0 -> {
                val actionView = second as View
                val action = (third as Number).toInt()
                host.autoScrollEnabled = false
                // The third argument is the adapter position and indexes the presenter's items
                // directly, so a stale position throws.
                val comment = host.presenter.items[action] as CommentListBean
                val inputView = host.inputField
                when (actionView.id) {
                    R.id.ivUserHeader -> {
                        // Setting rootCommentId makes the next send a reply to this comment rather
                        // than a new top-level comment.
                        host.rootCommentId = comment.commentId
                        inputView.hint = "@" + comment.nickname
                        KeyboardUtils.showKeyboard(inputView)
                    }
                    R.id.tv_like -> {
                        // The like is sent only after the login check passes, and the liked id is
                        // recorded in replyToCommentId first.
                        if (host.ensureLoggedIn()) {
                            host.replyToCommentId = comment.commentId
                            host.viewModel.likeComment(comment.commentId)
                        }
                    }
                    R.id.tv_more -> {
                        CommentPanel.onCommentAction(host, comment, action, null)
                    }
                    R.id.itemRootView -> {
                        // The keyboard is hidden before the popup so it does not cover the
                        // actions.
                        inputView.apply {
                            clearFocus()
                            KeyboardUtils.hideKeyboard(this)
                        }
                        app.comment.CommentPopupHelper.showActions(
                            host.activity,
                            comment,
                            host.presenter.creatorUserId,
                            host.onCommentSelected,
                            CommentActionCallback(host, 2),
                        )
                    }
                }
            }
            else -> {
                CommentPanel.onCommentAction(host, first as CommentListBean, (second as Number).toInt(), third as Int?)
            }
        }
    }
}
