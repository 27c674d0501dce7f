/*
 * Shows a bottom action sheet for one comment with reply, copy, report and pin rows. p() looks up
 * the pin views and shows the pin row only when the stored user ID equals creatorUserId. Reply and
 * copy close the sheet and then pass a CommentActionType to onAction, while pin and report go
 * through CommentActionClickListener. show() builds and opens the popup with XPopup.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.view.CommentPinSwitch
import app.request.DramaViewModel
import app.ui.popup.CommentActionClickListener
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

    val viewModel by lazy { DramaViewModel() }

    lateinit var pinSwitch: CommentPinSwitch

    var pinUpdating: Boolean = false
    var pinLoading: Boolean = false

    lateinit var pinRow: View

    override fun getImplLayoutId(): Int = R.layout.dialog_comment_action_bottom

    override fun p() {
        // Both lateinit views are assigned here, so touching pinSwitch or pinRow before p() throws
        // UninitializedPropertyAccessException.
        pinSwitch = findViewById(R.id.switch_pin)
        pinRow = findViewById(R.id.action_pin)

        // 置顶按钮：仅内容作者可见
        pinRow.visibility = if (isCurrentUserCreator()) View.VISIBLE else View.GONE
        // Only isPinned == 1 counts as pinned; 0 or any other value leaves the switch off.
        pinSwitch.isChecked = comment.isPinned == 1

        // 置顶开关: asks for confirmation first (CommentPinConfirmDialog); the row taps the switch.
        pinSwitch.setOnClickListener(CommentActionClickListener(this, 0))
        pinRow.setOnClickListener(CommentActionClickListener(this, 1))
        findViewById<View>(R.id.action_report).setOnClickListener(CommentActionClickListener(this, 2))

        // 回复
        findViewById<View>(R.id.action_reply).setOnClickListener {
            // dismissWith runs the block after the sheet is dismissed; with a null onAction the
            // tap only closes it.
            dismissWith { onAction?.invoke(CommentActionType.REPLY) }
        }

        // 复制
        findViewById<View>(R.id.action_copy).setOnClickListener {
            dismissWith { onAction?.invoke(CommentActionType.COPY) }
        }
    }

    /** 判断当前用户是否为内容作者 */
    fun isCurrentUserCreator(): Boolean {
        val currentUserId = AppUtils.getString("useId")
        // Both IDs must be non-blank, so two empty IDs never make the user the creator: "42"
        // against "42" passes, "" against "" does not.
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
