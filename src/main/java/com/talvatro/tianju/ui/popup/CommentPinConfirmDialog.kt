/*
 * Asks the user to confirm pinning or unpinning a comment, with isPinned choosing the title and
 * description strings. Confirm runs onConfirm before dismissing, while cancel only dismisses, so
 * onConfirm never fires from cancel.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 评论置顶/取消置顶弹窗（Dialog）。
 * @param isPinned true=当前已置顶（显示"取消置顶"），false=当前未置顶（显示"置顶"）
 * @param onConfirm 确认回调
 * @param onClosed 弹窗关闭回调
 */
@SuppressLint("ViewConstructor")
class CommentPinConfirmDialog(activity: AppCompatActivity, private val isPinned: Boolean, val onConfirm: () -> Unit, private val onClosed: () -> Unit) : CenterPopupView(activity) {

    override fun p() {
        // 标题
        findViewById<TextView>(R.id.tv_pin_dialog_title).setText(if (isPinned) R.string.unpin_comment else R.string.pin_comment)
        // 说明
        findViewById<TextView>(R.id.tv_pin_dialog_desc).setText(if (isPinned) R.string.confirm_unpin else R.string.confirm_pin)
        // 点击事件
        findViewById<TextView>(R.id.btn_pin_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_pin_confirm).setOnClickListener {
            onConfirm()
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_comment_pin_confirm

    /**
     * onClosed runs after the base q and is separate from onConfirm, so it carries no
     * confirm-or-cancel result.
     */
    override fun q() {
        super.q(); onClosed.invoke()
    }
}
