/*
 * Shows a paged list of comments in one of two modes, using commentAdapter or secondAdapter
 * according to the newestFirst flag. createContentView builds the binding from the inflated
 * layout, and initView wires the toolbar, the header rows, swipe refresh and load-more to callback
 * objects that carry this activity and a case number. initData hands observers to the view model's
 * countLiveData and statusLiveData, then starts the first load. loadData stamps each
 * CommentRequest with an incrementing counter, stores it in paginator.pending and keeps the
 * launched job. handleResult accepts a response only when it matches that pending request, then
 * advances the page and updates the adapter and the load-more state.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Job as A0_2
import app.adapter.MessageAdapter2
import app.adapter.SentCommentProvider
import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.base.PagedAdapter
import app.ui.callback.CommentReceivedClickListener
import app.ui.callback.CommentReceivedListener
import app.ui.callback.CommentReceivedUpdater
import app.ui.callback.CommentRequestLambda
import app.ui.callback.MultiCaseLambda
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.popup.CommentInboxTypePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.databinding.ListItemBinding
import app.factory.LiveDataObserver
import app.insets.WindowInsetsListener
import app.loadmore.adapter.CheckableLoadMoreHelper
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import loadmore.setAllowLoadMore
import paging.IndexRange
import app.request.CallbackAdapter
import app.request.RequestScope as DispatcherType
import app.request.MessageViewModel as ListViewModel
import app.request.messageListLambda
import app.request.pagedListLambda
import app.comment.CommentMessageRoute
import app.comment.CommentRequest
import app.util4.AppUtils

/**
 * 评论列表：收到的评论与发出的评论两种视图共用本 Activity。
 */
class CommentReceivedListActivity : BaseActivity() {

    /**
     * Assigned only in createContentView, so initView, loadData and handleResult depend on that
     * having run; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ListItemBinding

    val viewModel by lazy { ListViewModel() }

    /** 收到的评论列表适配器 */
    val commentAdapter by lazy { MessageAdapter2(2131493034, null) }

    /** 发出的评论列表适配器 */
    val secondAdapter by lazy { SentCommentProvider(2131493036, null) }

    /**
     * Load-more state set in loadData and handleResult follows the active list, because this picks
     * secondAdapter when newestFirst is true and commentAdapter otherwise.
     */
    fun getLoader(): BaseLoadMoreModule = (if (newestFirst) secondAdapter else commentAdapter).loadMoreHelper()

    @JvmField
    var loadJob: A0_2? = null

    /**
     * Defaults to false, so the first load uses messageListLambda with commentAdapter; loadData
     * copies it into a local, so one request keeps a single mode throughout.
     */
    @JvmField
    var newestFirst = false

    @JvmField
    var typePopup: CommentInboxTypePopup? = null

    /**
     * The page starts at 1, pending holds the request in flight and counter numbers requests, so
     * each new request differs from all earlier ones.
     */
    @JvmField
    val paginator: IndexRange = IndexRange(5).apply { page = 1 }

    /**
     * Sent with every request and compared with the returned row count in handleResult, where a
     * page with fewer than 20 rows ends loading more.
     */
    @JvmField
    val pageSize = 20

    override fun createContentView(): View {

        applySystemBarStyle()
        val root = layoutInflater.inflate(R.layout.activity_comment_received_list, null, false)
        val contentLayout = root as ConstraintLayout
        // 记录当前查找的控件 ID，缺失时用于报错
        var missingViewId = R.id.app_bar_layout
        val appBarLayout = e_2.v(root, R.id.app_bar_layout) as LinearLayout?
        if (appBarLayout != null) {
            missingViewId = R.id.back_view
            val backView = e_2.v(root, R.id.back_view) as ImageView?
            if (backView != null) {
                missingViewId = R.id.recycler_view_2
                val recyclerView2 = e_2.v(root, R.id.recycler_view_2) as ImageView?
                if (recyclerView2 != null) {
                    missingViewId = R.id.first_view
                    val firstView = e_2.v(root, R.id.first_view) as RecyclerView?
                    if (firstView != null) {
                        missingViewId = R.id.second_view
                        val secondView = e_2.v(root, R.id.second_view) as SwipeRefreshLayout?
                        if (secondView != null) {
                            missingViewId = R.id.toolbar
                            val toolbar = e_2.v(root, R.id.toolbar) as Toolbar?
                            if (toolbar != null) {
                                missingViewId = R.id.subtitle_view
                                val subtitleView = e_2.v(root, R.id.subtitle_view) as TextView?
                                if (subtitleView != null) {
                                    binding = ListItemBinding(
                                        contentLayout,
                                        contentLayout,
                                        appBarLayout,
                                        backView,
                                        recyclerView2,
                                        firstView,
                                        secondView,
                                        toolbar,
                                        subtitleView,
                                    )
                                    return contentLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each nested check moves missingViewId to the next ID before looking it up, so a null
        // result names the first view that failed; a layout without back_view, for example,
        // reports R.id.back_view.
        val missingId = root.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun initView() {
        setupImmersiveStatusBar()
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize when that attribute resolves, otherwise the
        // action_bar_default_height dimen, and passes the value to the insets listener.
        val actionBarSize = (if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.action_bar_default_height)
        })

        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, WindowInsetsListener(actionBarSize, 3, this))

        ViewCompat.requestApplyInsets(binding.contentLayout)
        val nightMode = resources.configuration.uiMode
        // Night mode gives dark status-bar icons off, hides subtitleView and uses svg_back;
        // otherwise light icons are requested, subtitleView is shown and svg_back_black is used.
        val darkTheme = (nightMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val darkTheme2 = !darkTheme
        setLightStatusBars(darkTheme2)
        (binding.subtitleView as ImageView).visibility = if (darkTheme2) View.VISIBLE else View.GONE

        (binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(this, if (darkTheme) R.drawable.svg_back else R.drawable.svg_back_black)
        (binding.toolbar as Toolbar).setNavigationOnClickListener(
            CommentReceivedClickListener(this, DEFAULT_ZERO)
        )
        (binding.headerLayout as LinearLayout).setOnClickListener(
            CommentReceivedClickListener(this, 1)
        )
        val recyclerView = binding.firstView as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), commentAdapter)
        // Each adapter gets its own freshly inflated item_contact header, and every header's
        // row_user uses click case 2.
        listOf(commentAdapter, secondAdapter).forEach { items ->
            val inflate = LayoutInflater.from(this).inflate(R.layout.item_contact, binding.firstView as RecyclerView, false)
            inflate.findViewById<View>(R.id.row_user).setOnClickListener(
                CommentReceivedClickListener(this, 2)
            )
            (items as PagedAdapter<*>).addHeaderView(inflate)
        }

        // Case numbers tell the shared listener class apart: 0 and 1 load more per adapter, 2 is
        // secondAdapter child clicks, 3 is refresh, 4 and 5 are commentAdapter clicks.
        commentAdapter.loadMoreHelper().setOnLoadMoreListener(CommentReceivedListener(this, 0))
        secondAdapter.loadMoreHelper().setOnLoadMoreListener(CommentReceivedListener(this, 1))

        secondAdapter.setOnItemChildClickListener(CommentReceivedListener(this, 2))

        (binding.secondView as SwipeRefreshLayout).setColorSchemeResources(R.color.purple_500)
        (binding.secondView as SwipeRefreshLayout).setOnRefreshListener(CommentReceivedListener(this, 3))

        commentAdapter.setOnItemClickListener(CommentReceivedListener(this, 4))
        commentAdapter.setOnItemChildClickListener(CommentReceivedListener(this, 5))
    }

    override fun initData() {
        viewModel.countLiveData.e(this, LiveDataObserver(7, CommentReceivedUpdater(this, 0)))
        viewModel.statusLiveData.e(this, LiveDataObserver(7, MultiCaseLambda.BLANK_TEXT_HANDLER))

        // A reset load sets page 1 and shows the refresh spinner for the initial fetch.
        loadData(true)
    }

    /**
     * 触发加载：当前视图类型对应的列表；reset 时从第一页重新请求
     */
    fun loadData(reset: Boolean) {
        val sortNewestFirst = newestFirst
        // A non-reset call is dropped while a request is pending, so repeated load-more triggers
        // don't stack; a reset always replaces pending, so if request 3 for page 2 is in flight
        // and the user refreshes, request 4 for page 1 takes over and the late response to request
        // 3 is ignored.
        val request = if (paginator.pending != null && !reset) {
            null
        } else {
            if (reset) {
                paginator.page = 1
            }
            CommentRequest(++paginator.counter, paginator.page, sortNewestFirst).also { paginator.pending = it }
        }
        if (request == null) return
        if (reset) {
            // Cancels the previous job, shows the spinner and re-enables load-more, which
            // handleResult may have ended on an earlier last page.
            loadJob?.cancel(null)
            (binding.secondView as SwipeRefreshLayout).isRefreshing = true
            getLoader().setAllowLoadMore(true)
        }
        // This entry with case 2 is shared by both modes; only the wrapped success case differs, 0
        // for the newest-first list and 1 for the other.
        val callbackEntry = CommentRequestLambda(this, request, 2)
        // Kept so that a later reset and onDestroy can cancel it.
        loadJob = if (sortNewestFirst) {
            c_2.G(viewModel, { pagedListLambda(request.page, pageSize) }, CallbackAdapter(2) { CommentRequestLambda(this, request, 0)(it) }, callbackEntry, DispatcherType.None)
        } else {
            c_2.G(viewModel, { messageListLambda(request.page, pageSize) }, CallbackAdapter(1) { CommentRequestLambda(this, request, 1)(it) }, callbackEntry, DispatcherType.None)
        }
    }

    /** 跳转到对应剧集的播放页并定位该条评论；参数不全时提示 */
    fun openEpisode(route: CommentMessageRoute) {
        val seriesId = route.seriesId
        val commentId = route.commentId
        val episodeId = route.episodeId
        // If any of the three IDs is blank, a toast appears and nothing is opened; rootCommentId
        // is not checked and is passed on as given.
        if (seriesId.isBlank() || commentId.isBlank() || episodeId.isBlank()) {
            AppUtils.showToast(getString(R.string.episode_offline))
            return
        }
        val intent = Intent(this, EpisodePlayerActivity::class.java)
            .putExtra("seriesId", seriesId)
            .putExtra("position", DEFAULT_ZERO.coerceAtLeast(0))
            .putExtra("resumeEpisodeId", episodeId)
            .putExtra("preferLastWatched", false)
            .putExtra("focusCommentId", commentId)
            .putExtra("focusRootCommentId", route.rootCommentId)
        startActivity(intent)
    }

    /** 销毁时清空待处理请求、取消加载并关闭弹窗 */
    override fun onDestroy() {
        // Cleared first, so a response that arrives after destruction fails the pending check in
        // handleResult and leaves the views alone.
        paginator.pending = null
        loadJob?.cancel(null)
        typePopup?.d()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_ZERO = 0

        /** 列表处理：仅最新一次请求生效，第一页替换数据，后续页追加，根据条数与 total 决定加载更多状态 */
        @JvmStatic
        fun handleResult(activity: CommentReceivedListActivity, request: CommentRequest, response: BasePageResponse<*>, adapter: PagedAdapter<*>) {
            val paginator = activity.paginator
            // Drops any response whose request has been replaced by a newer one or cleared in
            // onDestroy.
            if (paginator.pending != request) return
            paginator.pending = null
            val reqPage = request.page
            // The next page comes from the answered request, so a response for page 3 makes the
            // next load ask for page 4.
            paginator.page = reqPage + 1
            (activity.binding.secondView as SwipeRefreshLayout).isRefreshing = false
            // Page 1 replaces the rows and scrolls to the top; later pages append.
            if (reqPage == 1) {
                adapter.setItems(response.rows)
                (activity.binding.firstView as RecyclerView).scrollToPosition(DEFAULT_ZERO)
            } else {
                adapter.addItems(response.rows)
            }

            // With pageSize 20, a full page taking the adapter to 40 items of total 45 keeps
            // load-more open; a following page of 5 rows, or reaching 45 items, ends it.
            if (response.rows.size < activity.pageSize || adapter.items.size >= response.total) {
                CheckableLoadMoreHelper.showLoadMoreEnd(activity.getLoader())
            } else {
                activity.getLoader().loadMoreComplete()
            }
        }
    }
}
