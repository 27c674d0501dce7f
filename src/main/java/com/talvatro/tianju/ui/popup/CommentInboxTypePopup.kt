/*
 * Shows a two-option popup for choosing how the comment inbox is ordered, by time or by replies,
 * and reports the choice as a Boolean. The isReplyInbox flag decides which header text is visible
 * and which option row starts selected. A click passes true for replies or false for time, then
 * dismisses.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * 评论收件箱类型选择弹窗。
 *
 * @param isReplyInbox 当前是否为回复收件箱
 * @param onSelected 选项点击回调
 * @param onClosed 弹窗关闭回调
 */
@SuppressLint("ViewConstructor")
class CommentInboxTypePopup (
    activity: AppCompatActivity,
    private val isReplyInbox: Boolean,
    val onSelected: (Boolean) -> Unit,
    private val onClosed: () -> Unit
) : PartShadowPopupView(activity) {

    override fun p() {
        findViewById<View>(R.id.tv_reply_inbox_comment).visibility = if (isReplyInbox) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_reply_inbox_reply).visibility = if (isReplyInbox) View.VISIBLE else View.GONE

        // The time row stands for false and the replies row for true, so exactly one row starts
        // selected; for example, isReplyInbox = false selects this row and shows
        // tv_reply_inbox_comment.
        findViewById<View>(R.id.ll_inbox_by_time).apply {
            isSelected = !isReplyInbox
            setOnClickListener {
                onSelected(false)
                dismiss()
            }
        }
        findViewById<View>(R.id.ll_inbox_by_replies).apply {
            isSelected = isReplyInbox
            setOnClickListener {
                onSelected(true)
                dismiss()
            }
        }
    }

    override fun getImplLayoutId() = R.layout.popup_comment_inbox_type

    override fun q() {
        super.q(); onClosed.invoke()
    }
}
