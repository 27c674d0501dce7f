/*
 * Bottom popup for typing a reply to one comment, where the editor carries a reply prefix built
 * from the nickname. Typing refreshes the send button; a click checks the body and the comment id,
 * then calls replyComment on a lazily made DramaViewModel, and shareLiveData reports the outcome.
 * isSubmitting is set before the request and cleared on any emission, which blocks double sends. A
 * non-null result fires onReplySuccess and dismisses. The popup also dismisses when the editor
 * reports that the prefix was removed.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.talvatro.tianju.ui.view.CommentReplyEditText
import binding.DBUtil
import app.request.DramaViewModel
import app.util4.AppUtils

/**
 * 回复评论弹窗。
 * @param commentId 被回复的评论 ID
 * @param replyNickname 被回复用户昵称（用于构造回复前缀）
 * @param onReplySuccess 回复成功回调
 */
@SuppressLint("ViewConstructor")
class CommentReplyPopup(val activity: AppCompatActivity, private val commentId: String, private val replyNickname: String, val onReplySuccess: () -> Unit) : NavigationBarBottomPopupView(activity) {

    private val seriesRequestModel: DramaViewModel by lazy { DramaViewModel() }

    lateinit var etReply: CommentReplyEditText
    private lateinit var btnSend: TextView

    /**
     * True from a valid send click until shareLiveData emits; while it is true, clicks are ignored
     * and the button stays disabled.
     */
    var isSubmitting = false

    override fun p() {
        etReply = findViewById(R.id.et_comment_reply_input)
        btnSend = findViewById(R.id.tv_comment_reply_send)

        // A blank nickname becomes a dash so the prefix never shows an empty name; for example, "
        // " builds the prefix from "—".
        val displayNickname = if (replyNickname.isBlank()) "—" else replyNickname
        val replyPrefix = activity.getString(R.string.reply_to_user_prefix, displayNickname)
        etReply.setReplyPrefix(replyPrefix)

        // 草稿输入变化后刷新发送按钮状态。
        etReply.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
            }
        })

        // 移除回复前缀后的回调。
        etReply.setOnReplyPrefixRemoved { dismiss() }

        // 发送回复
        btnSend.setOnClickListener { onSendClicked() }

        // 绑定 ViewModel
        DBUtil.bind(seriesRequestModel, this, activity)
        // Any emission ends the submission, including null. A null result keeps the popup and its
        // draft open so the user can send again.
        seriesRequestModel.shareLiveData.observe(this) { result ->
            isSubmitting = false
            updateSendButton()
            if (result != null) {
                onReplySuccess()
                dismiss()
            }
        }

        // 自动聚焦 + 弹出键盘
        etReply.post {
            // Running inside post defers focus and the keyboard request until the view has been
            // laid out; SHOW_IMPLICIT lets the system decline to show the keyboard.
            etReply.requestFocus()
            val imm = activity.getSystemService(InputMethodManager::class.java)
            imm?.showSoftInput(etReply, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun getImplLayoutId() = R.layout.comment_reply_popup

    private fun onSendClicked() {
        if (isSubmitting) return
        val rawDraft = etReply.getReplyBody()

        // Blank text from getReplyBody shows a toast and sends nothing, and isSubmitting stays
        // false.
        if (rawDraft.isBlank()) {
            AppUtils.showToast(activity.getString(R.string.error_reply_empty)); return
        }

        // Surrounding whitespace is stripped before sending, so an id made only of spaces counts
        // as missing.
        val safeCommentId = commentId.trim()
        if (safeCommentId.isEmpty()) {
            AppUtils.showToast(activity.getString(R.string.error_comment_missing)); return
        }

        isSubmitting = true
        updateSendButton()

        // 发起回复评论请求。
        seriesRequestModel.replyComment(
            ReplyCommentParam(
                rawDraft,
                safeCommentId
            )
        )
    }

    /**
     * Observers are removed before the base q, so a response that arrives later no longer reaches
     * this popup's observer.
     */
    override fun q() {
        seriesRequestModel.shareLiveData.removeObservers(this)
        super.q()
    }

    fun updateSendButton() {
        // Unlike the isBlank check in onSendClicked, this uses isNotEmpty. A whitespace-only body
        // therefore enables the button, but a click on it then shows the empty-reply toast.
        val canSend = etReply.getReplyBody().isNotEmpty() && !isSubmitting
        btnSend.isEnabled = canSend
        btnSend.setBackgroundResource(if (canSend) R.drawable.bg_primary_pill_gradient else R.drawable.bg_send_comment_disabled)
    }
}
