/*
 * Shows a bottom sheet listing comments, with an input row for posting. getData() pages comments
 * 20 at a time, for userId when it is non-blank and otherwise for contentId; the same choice
 * decides the target of a new comment. replyToId switches the send button between publishing and
 * replying, and it is cleared when the keyboard hides. onAttachedToWindow registers the keyboard
 * listener and the view-model observers, p() wires the list and the input, and q() undoes the
 * adapter and keyboard registrations.
 */
package com.talvatro.tianju.ui.popup

import app.adapter.CommentAdapter3
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.DBUtil as ViewModelBinder
import com.bumptech.glide.c_2
import com.coorchice.library.SuperTextView
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import comment.CommentPopupHelper
import app.util.CursorUtil
import app.ui2.KeyboardHelper
import listener.ClickHandler
import listener.CommentDialogObserver
import app.ui.popup.CommentItemActionHandler
import app.profile.FunctionObserver
import request.ContentViewModel
import app.util1.KeyboardUtils
import app.lazy.ServiceLocator

/**
 * 评论弹窗
 * 展示评论列表、发评论/回复
 * 支持两种数据来源：内容评论（contentId）、用户评论（userId）
 */
class CommentDialog(
    val activity: AppCompatActivity,
    private val contentId: String,
    private val userId: String?,
    private val referenceId: String?
) : NavigationBarBottomPopupView(activity) {

    /**
     * Empty means the send button publishes a new comment; any other value makes it reply to that
     * comment ID.
     */
    var replyToId: String = ""
    var draftId: String = ""
    private val seriesRequestModel by lazy { ContentViewModel() }
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rvList) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.ivCancel) }
    val etContent by lazy { findViewById<EditText>(R.id.etContent) }
    val tvSend by lazy { findViewById<SuperTextView>(R.id.tvSend) }
    val commentListAdapter by lazy { CommentAdapter3(activity) }

    /**
     * Selection state for the comment last liked or picked through selectComment; -1 and "" mean
     * nothing is selected yet.
     */
    var selectedPosition = -1
    var selectedCommentId: String = ""
    private var replyPosition: Int? = null

    /** Cleared when a row's child view is tapped. */
    var actionPending = false

    /**
     * The page index that getData() sends; it starts at 1.
     */
    var pageNumber = 1
    var hasLoaded = false
    private var scrollPosition = 0

    override fun getImplLayoutId(): Int = R.layout.dialog_comment

    /**
     * A 2400 px screen height gives (2400 × 0.7).toInt() = 1680.
     */
    override fun getPopupHeight(): Int = (KeyboardUtils.getScreenHeight() * 0.7).toInt()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KeyboardHelper.register(activity.window, this) { height ->
            // 键盘收起时退出回复模式
            if (height <= 0) {
                replyToId = ""
                etContent.hint = activity.getString(R.string.comment_input_hint)
            }
        }
        ViewModelBinder.bind(seriesRequestModel, this, activity)

        // Each LiveData gets its own CommentDialogObserver, told apart by the index 0 to 4.
        seriesRequestModel.subscribeLiveData.e(this, FunctionObserver(8, CommentDialogObserver(this, 0)))
        seriesRequestModel.shareLiveData.e(this, FunctionObserver(8, CommentDialogObserver(this, 1)))
        seriesRequestModel.commentResultLiveData.e(this, FunctionObserver(8, CommentDialogObserver(this, 2)))
        seriesRequestModel.coverLiveData.e(this, FunctionObserver(8, CommentDialogObserver(this, 3)))
        seriesRequestModel.progressLiveData.e(this, FunctionObserver(8, CommentDialogObserver(this, 4)))
    }

    override fun p() {
        val mLayoutManager = LinearLayoutManager(activity)

        // 设置创建者用户ID
        commentListAdapter.setCreatorUserId(referenceId.orEmpty())

        c_2.u(rvList, mLayoutManager, commentListAdapter)
        // The flag lets this block run once until q() clears it, pairing the commentEvents call
        // here with the removeObserver call in q(), so reopening the dialog runs it again.
        if (!commentListAdapter.hasPendingUpdate) {
            commentListAdapter.hasPendingUpdate = true
            ServiceLocator.getRepository().commentEvents.e(commentListAdapter.activity, commentListAdapter.expandCallback)
        }
        getData()
        ivCancel.setOnClickListener { dismiss() }
        commentListAdapter.loadMoreModule.setOnLoadMoreListener { getData() }
        // getOrNull ignores a position past the end of the data instead of throwing.
        commentListAdapter.setOnItemClickListener { _, _, position ->
            commentListAdapter.data.getOrNull(position)?.let { showReplyDialog(it) }
        }
        etContent.doAfterTextChanged { s ->
            val length = s?.length ?: 0
            // Length is checked untrimmed, so "  " enables the button; the trim at send time then
            // returns without sending.
            tvSend.isEnabled = length > 0
        }
        tvSend.setOnClickListener {
            val text = etContent.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            if (replyToId.isEmpty()) {
                // The target follows the same rule as getData(): a non-blank userId wins,
                // otherwise contentId.
                val param = if (!userId.isNullOrBlank()) {
                    PublishCommentParam(text, targetId = userId)
                } else {
                    PublishCommentParam(text, contentId)
                }
                seriesRequestModel.publishComment(param)
            } else {
                seriesRequestModel.replyComment(ReplyCommentParam(text, replyToId))
            }
        }
        CursorUtil.setOnItemChildClick(commentListAdapter, CommentItemActionHandler(this, 0))

        // 设置点赞/回复/更多回调
        commentListAdapter.onLikeClick = ClickHandler(this, 0)
        commentListAdapter.onReplyClick = ClickHandler(this, 1)
        commentListAdapter.onMoreClick = CommentItemActionHandler(this, 1)
    }

    fun showReplyDialog(item: CommentListBean) {
        etContent.clearFocus()
        KeyboardHelper.hideKeyboard(etContent)
        // Focus is cleared and the keyboard hidden before the action popup opens. onAction is
        // null, so only pin changes come back to this dialog, through ClickHandler(this, 2).
        CommentPopupHelper.showActionPopup(
            activity, item,
            commentListAdapter.creatorUserId,
            null,
            ClickHandler(this, 2)
        )
    }

    /** 记录点赞的评论位置并发起点赞 */
    fun onLikeComment(bean: CommentListBean, position: Int, replyPosition: Int?) {
        selectedPosition = position
        // The ID comes from the row at position, which can differ from bean.commentId when bean is
        // a reply inside that row (replyPosition set). A missing row gives "".
        selectedCommentId = commentListAdapter.data.getOrNull(position)?.commentId ?: ""
        this.replyPosition = replyPosition
        seriesRequestModel.likeComment(bean.commentId)
    }

    /** 释放适配器资源并移除键盘监听 */
    override fun q() {
        // Cleanup mirrors the setup: the adapter reply state, the commentEvents observer and its
        // flag from p(), and the keyboard registration from onAttachedToWindow.
        super.q()
        commentListAdapter.clearReplyState()
        ServiceLocator.getRepository().commentEvents.removeObserver(commentListAdapter.expandCallback)
        commentListAdapter.hasPendingUpdate = false
        KeyboardHelper.unregister(activity.window, this)
    }

    fun getData() {
        // With userId "u1" on page 2 the request is pageSize 20, pageNum 2, userId "u1"; a null or
        // blank userId sends targetId = contentId instead.
        val actualParams = if (!userId.isNullOrBlank()) {
            PageRequestParam(
                pageSize = 20,
                pageNum = pageNumber,
                userId = userId,
            )
        } else {
            PageRequestParam(
                pageSize = 20,
                pageNum = pageNumber,
                targetId = contentId,
            )
        }
        seriesRequestModel.getCommentList(actualParams)
    }

    companion object {
        /** Opens the comments of [contentId]; [referenceId] is the creator, whose comments get a badge. */
        fun show(activity: AppCompatActivity, contentId: String, referenceId: String?) =
            show(activity, contentId, null, referenceId)

        /** Opens the comments of [contentId], or of the user [userId] when it is not blank. */
        fun show(activity: AppCompatActivity, contentId: String, userId: String?, referenceId: String?) {
            XPopup.Builder(activity).asCustom(CommentDialog(activity, contentId, userId, referenceId)).show()
        }

        /** The view model of [dialog], for its row handler. */
        fun seriesRequestModelOf(dialog: CommentDialog): ContentViewModel = dialog.seriesRequestModel

        /**
         * Remembers the comment at [position] (and the reply row [replyPosition], if any) and opens
         * its action popup.
         */
        fun selectComment(dialog: CommentDialog, comment: CommentListBean, position: Int, replyPosition: Int?) {
            // Unlike onLikeComment, the ID is taken from comment itself rather than from the row
            // at position.
            dialog.selectedPosition = position
            dialog.selectedCommentId = comment.commentId
            dialog.replyPosition = replyPosition
            dialog.showReplyDialog(comment)
        }
    }
}
