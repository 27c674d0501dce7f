/*
 * Shows the comments of every episode of one series on a management screen, with tabs for all,
 * creator-replied and creator-unreplied comments and a choice of time or like order. A reload
 * walks the episodes one at a time and requests the same page number for each. Each page comes
 * back through the view model's progressLiveData, whose observer in initData appends the rows and
 * starts the next request. After the last episode the rows are deduplicated, sorted and shown.
 * chainId and loading decide which pages still count, and pendingCommentId links a like result
 * back to its row.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.CommentAdapter
import app.ui.callback.ListItemClickAction
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PageRequestParam
import androidx.core.view.ViewCompat as InsetsCompat
import app.comment2.VideoSizeProvider
import app.databinding.MainScreenBinding
import java.text.DecimalFormat
import androidx.recyclerview.widget.LinearLayoutManager
import app.lazy.ServiceLocator
import app.request.DramaViewModel
import app.request.PageRequestCall2
import app.util.CursorUtil

/**
 * 创作者评论管理页面，对应 `activity_series_comment_manage.xml`。
 */
class SeriesCommentManageActivity : BaseActivity() {

    /**
     * Set only inside createContentView; reading it before that runs throws, so every view access
     * in initView and later relies on that order.
     */
    lateinit var binding: MainScreenBinding

    val viewModel by lazy { DramaViewModel() }

    val adapter by lazy { CommentAdapter(true) }

    /**
     * Read from the intent extra in initView and trimmed. A blank value means initData never asks
     * for episodes.
     */
    var seriesId: String = ""
    private var sortByTime = true
    /**
     * Holds one of the FILTER_ constants, which double as indexes into the label and icon lists in
     * updateTabUi.
     */
    private var selectedTab = FILTER_ALL
    private var commentDraft = ""

    /**
     * Filled by the likeLiveData observer; until then reloadComments finds no episodes and shows
     * an empty list.
     */
    var seriesDetails: SeriesDetails? = null
    var comments: List<CommentListBean> = emptyList()
    /**
     * Snapshot of the series' episodes taken at the start of each pass, so a pass walks a fixed
     * list even if seriesDetails changes.
     */
    private var episodes: List<SeriesEpisodeList> = emptyList()
    private var episodeIndex = 0
    private var allCount = 0
    private var repliedCount = 0
    private var unrepliedCount = 0
    /**
     * True while a pass is running; the progressLiveData observer drops any page that arrives
     * while it is false.
     */
    private var loading = false
    /** Bumped by each reloadComments; a page of an earlier chain is dropped. */
    private var chainId = 0
    /**
     * Size of loadedComments when the current pass began, so the rows this pass added can be
     * counted apart from earlier pages.
     */
    private var passStartSize = 0

    private var filters: Map<String, Any?> = emptyMap()

    /**
     * One page number shared by all episodes: each pass asks every episode for this page, then
     * raises it by one.
     */
    private var pageNumber = 1
    private val pageSize = 20
    /**
     * Rows from all passes since the last reset, kept until reloadComments(true) clears them;
     * duplicates are removed only when the list is shown.
     */
    private val loadedComments = mutableListOf<CommentListBean>()
    /** The comment whose like request is running; the like result (the new isLike) applies to it. */
    var pendingCommentId = ""

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(R.layout.activity_series_comment_manage, null, false)
        // 逐个查找必需的子视图，缺失时记录其 ID 并抛出异常
        var missingId = 2131296347
        // Each lookup returning null leaves the run block at once, so control falls through to the
        // throw with missingId still holding the ID that failed.
        run {
            val appBarLayout = e_2.v(view, 2131296347) as AppBarLayout? ?: return@run
            missingId = 2131296432
            e_2.v(view, 2131296432) as ConstraintLayout? ?: return@run
            missingId = 2131296456
            val firstText = e_2.v(view, 2131296456) as TextView? ?: return@run
            missingId = 2131296457
            val secondText = e_2.v(view, 2131296457) as TextView? ?: return@run
            val rootLayout = view as CoordinatorLayout
            missingId = 2131296758
            val firstIcon = e_2.v(view, 2131296758) as ImageView? ?: return@run
            missingId = 2131296851
            val secondIcon = e_2.v(view, 2131296851) as ImageView? ?: return@run
            missingId = 2131296854
            val thirdIcon = e_2.v(view, 2131296854) as ImageView? ?: return@run
            missingId = 2131296855
            val fourthIcon = e_2.v(view, 2131296855) as ImageView? ?: return@run
            missingId = 2131297159
            val recyclerView = e_2.v(view, 2131297159) as RecyclerView? ?: return@run
            missingId = 2131297204
            val contentLayout = e_2.v(view, 2131297204) as LinearLayout? ?: return@run
            missingId = 2131297228
            e_2.v(view, 2131297228) as LinearLayout? ?: return@run
            missingId = 2131297281
            e_2.v(view, 2131297281) as ConstraintLayout? ?: return@run
            missingId = 2131297363
            e_2.v(view, 2131297363) as LinearLayout? ?: return@run
            missingId = 2131297410
            val refreshLayout = e_2.v(view, 2131297410) as SwipeRefreshLayout? ?: return@run
            missingId = 2131297414
            val thirdText = e_2.v(view, 2131297414) as TextView? ?: return@run
            missingId = 2131297424
            e_2.v(view, 2131297424) as ConstraintLayout? ?: return@run
            missingId = 2131297441
            val fourthText = e_2.v(view, 2131297441) as TextView? ?: return@run
            missingId = 2131297445
            e_2.v(view, 2131297445) as LinearLayout? ?: return@run
            missingId = 2131297449
            val fifthText = e_2.v(view, 2131297449) as TextView? ?: return@run
            missingId = 2131297497
            val toolbar = e_2.v(view, 2131297497) as Toolbar? ?: return@run
            missingId = 2131297522
            e_2.v(view, 2131297522) as TextView? ?: return@run
            missingId = 2131297555
            val sixthText = e_2.v(view, 2131297555) as TextView? ?: return@run
            missingId = 2131297651
            val seventhText = e_2.v(view, 2131297651) as TextView? ?: return@run
            missingId = 2131297691
            val eighthText = e_2.v(view, 2131297691) as TextView? ?: return@run
            missingId = 2131297802
            val ninthText = e_2.v(view, 2131297802) as TextView? ?: return@run
            missingId = 2131297820
            val tenthText = e_2.v(view, 2131297820) as TextView? ?: return@run
            // rootLayout is passed twice, as the root and again as a child slot.
            binding = MainScreenBinding(
                rootLayout, appBarLayout, firstText, secondText,
                rootLayout, firstIcon, secondIcon, thirdIcon, fourthIcon,
                recyclerView, contentLayout, refreshLayout, thirdText, fourthText,
                fifthText, toolbar, sixthText, seventhText, eighthText,
                ninthText, tenthText
            )
            return rootLayout
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val typedValue = TypedValue()
        // Uses the theme's action bar height and falls back to a fixed dimension resource when the
        // attribute does not resolve.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        // The toolbar grows by the status bar height and pads its content down by the same amount.
        // Returning the insets unchanged lets child views receive them too.
        InsetsCompat.setOnApplyWindowInsetsListener(binding.containerView as CoordinatorLayout) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
            binding.toolbar.layoutParams.height = actionBarHeight + statusBarHeight
            insets
        }
        // Asks for an insets pass now so the toolbar is sized before the first frame.
        InsetsCompat.requestApplyInsets(binding.containerView as CoordinatorLayout)
        setLightStatusBar((resources.configuration.uiMode and 0x30) != 32)
        binding.toolbar.setNavigationOnClickListener { finish() }

        seriesId = intent.getStringExtra(EXTRA_SERIES_ID).orEmpty().trim()

        val recyclerView = binding.listHost as RecyclerView
        // The layout manager is vertical and not reversed.
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)
        val emptyView = LayoutInflater.from(this).inflate(
            R.layout.view_video_recommended_header,
            recyclerView,
            false
        )
        // A tap on the empty view's draft label starts a full reload from page 1.
        emptyView.findViewById<View>(R.id.draft_label).setOnClickListener { reloadComments(true) }
        adapter.setEmptyView(emptyView)
        // Load-more runs a pass without reset, so pageNumber and loadedComments carry over and the
        // next page of each episode is appended.
        adapter.loadMoreModule.setOnLoadMoreListener { reloadComments(false) }
        // A row tap sends a like request for that comment. pendingCommentId records which row the
        // Int result on pageLiveData should update.
        CursorUtil.setOnItemClick(adapter) { _, _, position ->
            val comment = adapter.data[position] as CommentListBean
            val likeType = if (comment.isLike == 1) 0 else 1
            pendingCommentId = comment.commentId
            viewModel.likeComment(comment.commentId)
        }
        // A row's "more" opens its action sheet (pin) through the list's click handler.
        adapter.addChildClickViewIds(R.id.iv_more)
        adapter.setOnItemChildClickListener { a, v, position -> ListItemClickAction(this, 13)(a as CommentAdapter, v, position) }
        (binding.footerView as SwipeRefreshLayout).setColorSchemeResources(R.color.design_default_color_primary)
        (binding.footerView as SwipeRefreshLayout).setOnRefreshListener { reloadComments(true) }
        binding.actionRow.setOnClickListener { reloadComments(true) }

        // The three tab handlers set the filter, repaint the tabs and reload from page 1, because
        // the filter is sent with each request.
        binding.durationView.setOnClickListener {
            selectedTab = FILTER_ALL
            updateTabUi()
            reloadComments(true)
        }
        binding.countView.setOnClickListener {
            selectedTab = FILTER_CREATOR_REPLIED
            updateTabUi()
            reloadComments(true)
        }
        binding.dateView.setOnClickListener {
            selectedTab = FILTER_CREATOR_UNREPLIED
            updateTabUi()
            reloadComments(true)
        }
        // The sort handlers reload only when the order actually changes; tapping the
        // already-selected order does nothing.
        binding.subtitleView.setOnClickListener {
            if (!sortByTime) {
                sortByTime = true
                updateSortUi()
                reloadComments(true)
            }
        }
        binding.titleView.setOnClickListener {
            if (sortByTime) {
                sortByTime = false
                updateSortUi()
                reloadComments(true)
            }
        }

        updateTabUi()
        updateSortUi()
        // Paints the tab labels with zero counts before any data arrives.
        updateGlobalCounts()

        (binding.containerView as CoordinatorLayout).post { reloadComments(true) }
    }

    override fun initData() {
        // Int values on pageLiveData are like results. They are applied to the comment named by
        // pendingCommentId at the time the result arrives.
        viewModel.pageLiveData.observe(this) { result ->
            if (result is Int) updateLikeStatus(result, pendingCommentId)
        }
        // Each page here comes from loadNextPage's callback. Pages that arrive after a pass has
        // ended are ignored because loading is then false.
        viewModel.progressLiveData.observe(this) { page ->
            if (loading.not()) {
                return@observe
            }
            loadedComments.addAll(page?.rows.orEmpty().filterIsInstance<CommentListBean>())
            // Advancing the index before calling loadNextPage moves the chain to the next episode,
            // or to the merge step after the last one.
            episodeIndex += 1
            loadNextPage()
        }
        // Non-Int values on pageLiveData go through the same merge and display as the end of a
        // pass. This path tests the merged list's total size against pageSize instead of the rows
        // added in one pass.
        viewModel.pageLiveData.observe(this) {
            if (it is Int) return@observe
            loading = false
            (binding.footerView as SwipeRefreshLayout).isRefreshing = false
            val mergedComments = loadedComments
                .distinctBy { it.commentId }
                .sortedWith(if (sortByTime) timeComparator else likeComparator)
            comments = mergedComments
            adapter.setList(mergedComments)
            updateGlobalCounts()
            if (mergedComments.size < pageSize) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            pageNumber += 1
        }
        // New series details replace the old ones and trigger a reload from page 1 over their
        // episode list.
        viewModel.likeLiveData.observe(this) { details ->
            seriesDetails = details
            reloadComments(true)
        }
        // After a successful share result the draft is cleared and the episodes are requested
        // again for a non-blank seriesId.
        viewModel.shareLiveData.observe(this) { success ->
            if (success.not()) {
                return@observe
            }
            commentDraft = ""
            if (seriesId.isBlank().not()) {
                viewModel.loadEpisodes(seriesId)
            }
        }
        if (seriesId.isBlank().not()) {
            viewModel.loadEpisodes(seriesId)
        }
    }

    /**
     * With reset, paging restarts at page 1 and load-more is switched back on. Without it, the
     * next page is appended to what is already loaded. An empty episode list ends here with an
     * empty adapter in either case.
     */
    fun reloadComments(reset: Boolean) {
        val currentSeries = seriesDetails
        val currentEpisodes = currentSeries?.episodes.orEmpty()
        if (currentEpisodes.isEmpty()) {
            (binding.footerView as SwipeRefreshLayout).isRefreshing = false
            comments = emptyList()
            adapter.setList(emptyList())
            updateGlobalCounts()
            adapter.loadMoreModule.loadMoreComplete()
            return
        }
        if (reset) {
            pageNumber = 1
            loadedComments.clear()
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        // Restarting at index 0 means every episode is asked for the current pageNumber. For
        // example, with 3 episodes the pass makes 3 requests for page 2.
        episodes = currentEpisodes
        episodeIndex = 0
        passStartSize = loadedComments.size
        // A chain still in flight is superseded: its outstanding page is dropped on arrival.
        chainId += 1
        loading = true
        loadNextPage()
    }

    // 逐集请求评论，全部请求完成后合并去重并排序
    private fun loadNextPage() {
        // The pass is complete: merge, show and decide on load-more.
        if (episodeIndex >= episodes.size) {
            loading = false
            (binding.footerView as SwipeRefreshLayout).isRefreshing = false
            // distinctBy keeps the first copy of each commentId, so a row loaded on an earlier
            // page wins over a later duplicate.
            val mergedComments = loadedComments
                .distinctBy { it.commentId }
                .sortedWith(if (sortByTime) timeComparator else likeComparator)
            comments = mergedComments
            adapter.setList(mergedComments)
            updateGlobalCounts()
            // The size counts the rows every episode returned in this pass. For example, three episodes
            // with 5 comments each give 15, which is below 20, so load-more ends.
            if (loadedComments.size - passStartSize < pageSize) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            // Raised once per finished pass, not once per episode, so all episodes stay on the
            // same page number.
            pageNumber += 1
            return
        }

        val targetEpisode = episodes[episodeIndex]
        // Captured per request so the callback can tell whether a newer reloadComments has started
        // since it was sent.
        val chain = chainId
        // The server sorts by the column that matches the local comparator. isCreatorReply is 1
        // for the replied tab, 0 for the unreplied tab and left out as null for all.
        c_2.H(viewModel, PageRequestCall2(
            PageRequestParam(
                pageSize = pageSize,
                pageNum = pageNumber,
                targetId = targetEpisode.episodeId,
                orderByColumn = if (sortByTime) "createTime" else "likeCount",
                isCreatorReply = when (selectedTab) {
                    FILTER_CREATOR_REPLIED -> 1
                    FILTER_CREATOR_UNREPLIED -> 0
                    else -> null
                }
            )
        ), { page -> if (chain == chainId) viewModel.progressLiveData.value = page }, {})
    }

    /**
     * likeType 1 means liked. Nothing changes when isLike already matches, so a repeated result
     * does not count twice. The "like" payload lets the adapter rebind only that part of the row.
     */
    private fun updateLikeStatus(likeType: Int, commentId: String) {
        val index = adapter.data.indexOfFirst { (it as CommentListBean).commentId == commentId }
        if (index < 0) {
            return
        }
        val comment = adapter.data[index] as CommentListBean
        if (comment.isLike != likeType) {
            // For example, likeCount 0 with isLike 1 and a result of 0 stays at 0 because of the
            // clamp.
            comment.likeCount = if (likeType == 1) {
                comment.likeCount + 1
            } else {
                (comment.likeCount - 1).coerceAtLeast(0)
            }
            comment.isLike = likeType
            adapter.notifyItemChanged(index, "like")
        }
    }

    /**
     * On the all tab, all three counts come from the list; for example, 12 comments with 5 replied
     * give 12, 5 and 7. On the other tabs only that tab's count changes and the rest keep their
     * last values.
     */
    private fun updateGlobalCounts() {
        when (selectedTab) {
            FILTER_ALL -> {
                allCount = comments.size
                repliedCount = comments.count { it.hasCreatorReply() }
                unrepliedCount = allCount - repliedCount
            }
            FILTER_CREATOR_REPLIED -> repliedCount = comments.size
            FILTER_CREATOR_UNREPLIED -> unrepliedCount = comments.size
        }

        binding.durationView.text = getString(R.string.hint_7, getString(R.string.title_3), allCount)
        binding.countView.text = getString(R.string.hint_7, getString(R.string.title_6), repliedCount)
        binding.dateView.text = getString(R.string.hint_7, getString(R.string.title_9), unrepliedCount)
    }

    /**
     * List order matches the FILTER_ values 0, 1 and 2, so the selected label gets the main color
     * and a medium typeface.
     */
    private fun updateTabUi() {
        val labels = listOf(binding.durationView, binding.countView, binding.dateView)
        labels.forEachIndexed { index, label ->
            val selected = index == selectedTab
            label.setTextColor(getColor(if (selected) R.color.main_text_color else R.color.third_text_color))
            label.typeface = if (selected) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
        }
        // Unselected icons are INVISIBLE rather than GONE, so they still take up space.
        val icons = listOf(binding.avatarImage, binding.playImage, binding.shareImage)
        icons.forEachIndexed { index, icon ->
            icon.visibility = if (index == selectedTab) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Index 0 is the time label and index 1 is the like label, matching the click handlers that
     * set sortByTime.
     */
    private fun updateSortUi() {
        val labels = listOf(binding.subtitleView, binding.titleView)
        labels.forEachIndexed { index, label ->
            val selected = if (index == 0) {
                sortByTime
            } else {
                sortByTime.not()
            }
            label.setBackgroundResource(if (selected) R.drawable.shape_btn_1 else 0)
            label.alpha = if (selected) 1f else 0.4f
            label.setTextColor(getColor(if (selected) R.color.second_text_color else R.color.disabled_text_color))
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        private const val EXTRA_SERIES_ID = "series_id"
        private const val FILTER_ALL = 0
        private const val FILTER_CREATOR_REPLIED = 1
        private const val FILTER_CREATOR_UNREPLIED = 2

        /**
         * Hot comments come first. Within each group, newer createTime comes first, and equal
         * times compare as 0.
         */
        private val timeComparator = Comparator<CommentListBean> { o1, o2 ->
            when {
                o1.hasHotComment() && o2.hasHotComment().not() -> -1
                o1.hasHotComment().not() && o2.hasHotComment() -> 1
                o1.createTime == o2.createTime -> 0
                o1.createTime > o2.createTime -> -1
                else -> 1
            }
        }

        /**
         * Orders by likeCount, highest first. Ties compare as 0, and because sortedWith is stable,
         * tied rows keep their merge order.
         */
        private val likeComparator = Comparator<CommentListBean> { left, right ->
            when {
                left.likeCount == right.likeCount -> 0
                left.likeCount > right.likeCount -> -1
                else -> 1
            }
        }

        /**
         * Values below 1000 are shown plainly. Larger ones get grouping separators from the
         * default locale, for example 12345 becomes "12,345" in an English locale.
         */
        fun formatCount(count: Int): String {
            return if (count < 1000) {
                count.toString()
            } else {
                DecimalFormat("#,###").format(count)
            }
        }
    }
}
