/*
 * Drives a comment bottom sheet for one episode. show() resets the sheet to hidden and wires the
 * list adapter, input field and click callbacks. open() attaches the view-model observers once,
 * then either requests the first page or starts a coroutine that loads a focused comment.
 * release() removes those observers and the repository subscription so a later open() can attach
 * them again. Page requests go through DramaViewModel with a page size of 20 and are dropped while
 * the focused-load job is active, and onCommentAction records reply and position state before
 * sending a delete request.
 */
package app.comment2

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommentAdapter3
import app.comment.CommentThreadState
import app.util.CursorUtil
import binding.DBUtil
import app.dispatch2.TextWatcherLambda
import app.util1.KeyboardUtils
import app.lazy.ServiceLocator
import app.listener.TextChangeListener
import logintips.LoginTipsLauncher as LoginDialogs
import app.request.DramaViewModel
import app.ui.popup.PendingUiRunnable as ActionRunnable
import app.ui.popup.PopupActionCallback
import app.util.PreDrawRunner
import app.util4.SessionManager
import com.bumptech.glide.c_2
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CommentPanel(
    val activity: AppCompatActivity,
    val lifecycleOwner: LifecycleOwner,
    coordinatorRoot: View,
    listView: AUIVideoFunctionListView,
    topChromeViews: List<View>,
    onHide: (() -> Unit)?,
    val onVisibilityChanged: ((Boolean) -> Unit)?,
    val onCommentSelected: ((com.talvatro.tianju.ui.popup.CommentActionType) -> Unit)?,
) {
    /**
     * Every view field below is looked up inside bottomSheet.sheet, not in the activity.
     */
    val bottomSheet = BottomSheetController(
        sheet = coordinatorRoot.findViewById(R.id.bottomSheet),
        coordinatorRoot = coordinatorRoot,
        listView = listView,
        topChromeViews = topChromeViews,
        onHidden = onHide,
    )
    /**
     * Created and registered on the decor view by open; unregistered and set to null by release.
     */
    var layoutListener: KeyboardLayoutListener? = null
    /**
     * Guards open so the observers and the layout listener are attached at most once until release
     * clears it; without it, each open would stack another set.
     */
    var listenersAttached = false
    /**
     * Created on first access; open, loadNextPage, release and onCommentAction all use this one
     * instance.
     */
    val viewModel: DramaViewModel by lazy { DramaViewModel() }
    val recyclerView = bottomSheet.sheet.findViewById<RecyclerView>(R.id.commentList)
    val headerText = bottomSheet.sheet.findViewById<TextView>(R.id.commentHeader)
    val closeImage = bottomSheet.sheet.findViewById<ImageView>(R.id.commentClose)
    val inputField = bottomSheet.sheet.findViewById<EditText>(R.id.commentInput)
    val actionButton = bottomSheet.sheet.findViewById<com.coorchice.library.SuperTextView>(R.id.commentAction)
    val presenter = CommentAdapter3(activity)
    /**
     * Focused-load coroutine. It is cancelled at the start of open and in release, and
     * loadNextPage does nothing while it is active.
     */
    var loadJob: Job? = null
    /**
     * Empty until open sets it, and loadNextPage ignores requests while it is empty.
     */
    var episodeId: String = ""
    /**
     * Page number sent by loadNextPage; open resets it to 1.
     */
    var pageIndex: Int = 1
    var rootCommentId: String = ""
    var creatorUserId: String = ""
    var replyToCommentId: String = ""
    /**
     * Written by onCommentAction with the position it was given, null included.
     */
    var pendingPosition: Int? = null
    /**
     * Cleared by open and consumed at most once by scrollToPendingFocus.
     */
    var pendingFocus: CommentThreadState? = null
    /**
     * Snapshot of bottomSheet.expanding taken in open before expand runs; scrollToPendingFocus
     * acts only when it is true.
     */
    var wasExpanded = false
    var autoScrollEnabled = false
    var retryCount = 0

    // 面板显示中时恢复为完全展开，返回是否已处理
    fun collapseIfExpanded(): Boolean {
        val sheet = bottomSheet
        var handled = false
        // Unless bottomSheet.expanding is set, this returns false and changes nothing.
        if (sheet.expanding) {
            sheet.cancelAnimation()
            val behavior = sheet.behavior
            // Dragging is turned off, and peekHeight is set to expandedHeight before the state is
            // forced, so both agree when the state changes.
            behavior.isDraggable = false
            if (behavior.state != 3) {
                behavior.peekHeight = sheet.expandedHeight
                behavior.state = 3
            }
            sheet.sheet.translationY = 0.0f
            sheet.animateTo(0.0f, PopupActionCallback(sheet, 8))
            handled = true
        }
        return handled
    }

    // 判断登录状态，未登录时弹出登录提示
    fun ensureLoggedIn(): Boolean {
        if (SessionManager.isLoggedIn()) return true
        // The prompt is shown with null for both extra arguments, and the false result lets the
        // caller skip its action.
        LoginDialogs.show(activity, null, null)
        return false
    }

    // 打开评论面板并按需跳转到指定评论
    fun open(episodeId: String, creatorUserId: String, focusCommentId: String = "", rootCommentId: String = "") {
        // Cancelling first makes loadJob inactive, so the loadNextPage call below is not blocked
        // by a previous focused load.
        loadJob?.cancel(null)
        pendingFocus = null
        this.episodeId = episodeId
        presenter.setCreatorUserId(creatorUserId)
        if (!listenersAttached) {
            val decor = activity.window.decorView
            layoutListener = KeyboardLayoutListener(decor, this)
            decor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            DBUtil.bind(viewModel, lifecycleOwner, activity)
            // Each observer gets a CommentResultHandler with its own index: 0 to 4 for subscribe,
            // share, page, status text and progress, in that order.
            viewModel.subscribeLiveData.observe(
                lifecycleOwner,
                Observer(CommentResultHandler(this, 0))
            )
            viewModel.shareLiveData.observe(
                lifecycleOwner,
                Observer(CommentResultHandler(this, 1))
            )
            viewModel.pageLiveData.observe(
                lifecycleOwner,
                Observer(CommentResultHandler(this, 2))
            )
            viewModel.statusText.observe(
                lifecycleOwner,
                Observer(CommentResultHandler(this, 3))
            )
            viewModel.progressLiveData.observe(
                lifecycleOwner,
                Observer(CommentResultHandler(this, 4))
            )
            listenersAttached = true
        }
        pageIndex = 1
        // Only the field is cleared here; the rootCommentId parameter is handed to CommentLoadTask
        // unchanged.
        this.rootCommentId = ""
        inputField.hint = activity.getString(R.string.comments_input_hint)
        // A blank focus id, such as "" or "  ", requests page 1 right away; any other id skips the
        // page request and runs the focused load below instead.
        if (focusCommentId.isBlank()) {
            loadNextPage()
        }
        onVisibilityChanged?.invoke(false)
        // This is read before expand is called, so it records whether the sheet was already
        // expanding when open started.
        wasExpanded = bottomSheet.expanding
        bottomSheet.expand(CommentInputCallback(this, 0))
        if (!focusCommentId.isBlank()) {
            presenter.setList(emptyList())
            // The list is emptied and load-more is turned off, so paging cannot start from this
            // list until load-more is enabled again.
            presenter.loadMoreModule.isEnableLoadMore = false
            headerText.setText(R.string.comments_loading)
            // 加载目标评论所在的楼层，完成后滚动定位
            loadJob = lifecycleOwner.lifecycleScope.launch {
                // Because it runs in the owner's lifecycleScope, the load is also cancelled when
                // that lifecycle is destroyed.
                CommentLoadTask(this@CommentPanel, episodeId, focusCommentId, rootCommentId).load()
            }
        }
    }

    fun loadNextPage() {
        // 防护：剧集 ID 为空时忽略请求
        if (episodeId.isEmpty()) return
        // While the focused-load job is active the request is dropped, not queued.
        val itemTemplate = loadJob
        if (itemTemplate != null) {
            val task = itemTemplate.isActive
            if (task) return
        }
        viewModel.loadPageList(
            PageRequestParam(
                targetId = episodeId,
                pageSize = 20,
                pageNum = pageIndex,
            )
        )
    }

    /**
     * pendingFocus is cleared before the lookup, so a focus whose root is missing from
     * presenter.data is dropped rather than retried. Example: ids [a, b, c] with root id c give
     * index 2, which is scrolled to the top with offset 0.
     */
    fun scrollToPendingFocus() {
        val wasExpanded = wasExpanded
        if (wasExpanded) {
            val commentThreadState = pendingFocus
            if (commentThreadState != null) {
                pendingFocus = null
                val result = presenter.data.indexOfFirst { it.commentId == commentThreadState.root.commentId }
                val index = result
                if (index < 0) return
                val itemTemplate = recyclerView.layoutManager
                val layout = itemTemplate as? LinearLayoutManager
                if (layout == null) return
                layout.scrollToPositionWithOffset(index, 0)
                // The TextWatcherLambda gets the index and the focus state and is registered with
                // PreDrawRunner on the list; invalidate then requests a redraw after the scroll.
                PreDrawRunner.add(
                    recyclerView,
                    TextWatcherLambda(
                        recyclerView,
                        this,
                        index,
                        commentThreadState,
                    ),
                )
                recyclerView.invalidate()
                return
            }
        }
    }

    // 释放订阅与状态
    fun release() {
        // The job is cancelled even when no listeners were attached, because this comes before the
        // early return.
        loadJob?.cancel(null)
        if (!listenersAttached) return
        presenter.replyStates.clear()
        presenter.clearReplyState()
        // Removes the commentEvents observer that show added; together with hasPendingUpdate being
        // reset below, this lets the next show register it again.
        ServiceLocator.getRepository().commentEvents.removeObserver(presenter.expandCallback)
        viewModel.subscribeLiveData.removeObservers(lifecycleOwner)
        viewModel.shareLiveData.removeObservers(lifecycleOwner)
        viewModel.pageLiveData.removeObservers(lifecycleOwner)
        viewModel.statusText.removeObservers(lifecycleOwner)
        viewModel.progressLiveData.removeObservers(lifecycleOwner)
        viewModel.loadingLiveData.removeObservers(lifecycleOwner)
        presenter.hasPendingUpdate = false
        layoutListener?.let { listener ->
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        // Clearing these lets the next open attach fresh observers and a new layout listener.
        layoutListener = null
        listenersAttached = false
    }

    /**
     * Sets the sheet to hideable, draggable and skip-collapsed, with peek 0, zero translation and
     * progress, and expanding false. It then wires the list and input callbacks but attaches
     * nothing to the view model.
     */
    fun show() {
        val itemCallBack = CommentInputCallback(this, 1)
        val behavior = bottomSheet.behavior
        behavior.isHideable = true
        behavior.skipCollapsed = true
        behavior.isDraggable = true
        behavior.peekHeight = 0
        behavior.state = 5
        bottomSheet.sheet.visibility = View.GONE
        bottomSheet.sheet.translationY = 0.0f
        bottomSheet.progress = 0.0f
        bottomSheet.expanding = false
        val coordinator = app.comment2.SheetStateCallback(bottomSheet, itemCallBack)
        behavior.removeBottomSheetCallback(coordinator)
        behavior.addBottomSheetCallback(coordinator)
        // Posted to coordinatorRoot, so ActionRunnable(bottomSheet, 3) runs in a later main-thread
        // message, after the state set above.
        bottomSheet.coordinatorRoot.post(ActionRunnable(bottomSheet, 3))
        val layoutManager = LinearLayoutManager(activity)
        val presenter = presenter
        c_2.u(recyclerView, layoutManager, presenter)
        // hasPendingUpdate keeps commentEvents from getting a second observer across repeated show
        // calls, and release resets it. The observer is tied to the lifecycle of
        // presenter.activity.
        if (!presenter.hasPendingUpdate) {
            presenter.hasPendingUpdate = true
            val repository = ServiceLocator.getRepository()
            val collapseJob = repository.commentEvents
            val itemTemplate = presenter.expandCallback
            collapseJob.observe(presenter.activity, itemTemplate)
        }
        // The index picks the handler: CommentClickListener uses 0 for close and 1 for the action
        // button, CommentChildClickHandler uses 0 for child clicks and 1 for more, and
        // CommentCallback uses 0 for like and 1 for reply.
        closeImage.setOnClickListener(CommentClickListener(0, this))
        CursorUtil.attachListener(presenter, CommentItemListener(this))
        presenter.setOnItemLongClickListener(CommentItemListener(this))
        inputField.addTextChangedListener(TextChangeListener(this, 10))
        actionButton.setOnClickListener(CommentClickListener(1, this))
        CursorUtil.setOnItemChildClick(presenter, CommentChildClickHandler(0, this))
        presenter.onLikeClick = CommentCallback(this, 0)
        presenter.onReplyClick = CommentCallback(this, 1)
        presenter.onMoreClick = CommentChildClickHandler(1, this)
    }

    companion object {
        @JvmStatic
        fun onCommentAction(
            clipLength: CommentPanel,
            videoModel: CommentListBean,
            href: Int,
            position: Int?,
        ) {
            val adapter = clipLength.inputField
            // Focus is cleared and the keyboard hidden before the delete request.
            adapter.clearFocus()
            KeyboardUtils.hideKeyboard(adapter)
            // An out-of-range href gives an empty replyToCommentId. The deleted id comes from
            // videoModel, not from this row.
            val bean = clipLength.presenter.data.getOrNull(href)
            val field = bean?.commentId
            clipLength.replyToCommentId = field ?: ""
            clipLength.pendingPosition = position
            val viewModel = clipLength.viewModel
            // The local named activity holds the comment id that is sent to deleteComment.
            val activity = videoModel.commentId
            viewModel.deleteComment(activity)
        }
    }
}
