package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.view.CommentPinSwitch
import request.ContentViewModel
import app.util4.AppUtils

/**
 * 评论操作底部弹窗
 * 置顶开关仅内容作者可见
 *
 * @param comment 目标评论
 * @param creatorUserId 内容作者的用户ID
 * @param onAction 操作回调
 * @param onPinChanged 置顶状态变更回调（传入评论ID和0或1）
 */
class CommentActionBottomPopup(
    val activity: AppCompatActivity,
    val comment: CommentListBean,
    private val creatorUserId: String,
    val onAction: ((CommentActionType) -> Unit)?,
    val onPinChanged: (targetId: String?, pinned: Int) -> Unit
) : NavigationBarBottomPopupView(activity) {

    private val requestModel by lazy { ContentViewModel() }

    lateinit var pinSwitch: CommentPinSwitch

    var pinUpdating: Boolean = false
    var pinLoading: Boolean = false

    lateinit var pinRow: View

    override fun getImplLayoutId(): Int = R.layout.dialog_comment_action_bottom

    override fun p() {
        pinSwitch = findViewById(R.id.switch_pin)
        pinRow = findViewById(R.id.action_pin)

        // 置顶按钮：仅内容作者可见
        pinRow.visibility = if (isCurrentUserCreator()) View.VISIBLE else View.GONE
        // The switch starts from the comment's stored state; only 1 counts as pinned.
        pinSwitch.isChecked = comment.isPinned == 1

        // 置顶开关
        pinSwitch.setOnClickListener {
            // The target is taken from comment.isPinned, not from the switch, and comment is not
            // updated here.
            val pinned = if (comment.isPinned == 1) 0 else 1
            // pinUpdating is set and never cleared in this class, so only the first tap on the
            // switch or the row sends a request per popup.
            if (pinUpdating) return@setOnClickListener
            pinUpdating = true
            // The switch flips visually right away, before the request is answered.
            pinSwitch.isAnimatedChecked = !pinSwitch.isChecked
            requestModel.setPinned(comment.commentId, pinned == 1)
            // The caller is told about the new state right after the request is issued, without
            // waiting for its result.
            onPinChanged(comment.commentId, pinned)
        }

        // 置顶行点击
        pinRow.setOnClickListener {
            val pinned = if (comment.isPinned == 1) 0 else 1
            if (pinUpdating) return@setOnClickListener
            pinUpdating = true
            pinSwitch.isAnimatedChecked = !pinSwitch.isChecked
            requestModel.setPinned(comment.commentId, pinned == 1)
            onPinChanged(comment.commentId, pinned)
        }

        // 回复
        findViewById<View>(R.id.action_reply).setOnClickListener {
            // dismissWith runs the action after the popup is dismissed.
            dismissWith { onAction?.invoke(CommentActionType.REPLY) }
        }

        // 复制
        findViewById<View>(R.id.action_copy).setOnClickListener {
            dismissWith { onAction?.invoke(CommentActionType.COPY) }
        }
    }

    /** 判断当前用户是否为内容作者 */
    fun isCurrentUserCreator(): Boolean {
        // A missing stored id becomes "". Both ids must be non-blank, so two blank ids never
        // match.
        val currentUserId = AppUtils.getString("useId")
        return currentUserId.isNotBlank() && creatorUserId.isNotBlank() && currentUserId == creatorUserId
    }

    companion object {
        /** Opens the action sheet of [comment] over [activity]. */
        fun show(
            activity: AppCompatActivity,
            comment: CommentListBean,
            creatorUserId: String,
            onAction: ((CommentActionType) -> Unit)?,
            onPinChanged: (targetId: String?, pinned: Int) -> Unit
        ) {
            XPopup.Builder(activity)
                .asCustom(CommentActionBottomPopup(activity, comment, creatorUserId, onAction, onPinChanged))
                .show()
        }
    }
}
