/*
 * Drives a series detail screen: an episode strip, tags, a three-column recommendation grid,
 * preview comments, a reward panel, a follow button and a detail/review tab switch.
 * createContentView must run first, because it sets the lateinit binding that initView and every
 * other method read. initView wires the views and adapters. initData sends each LiveData to a
 * numbered SeriesDetailsCallback. onResume requests fresh data each time the screen returns.
 * Mutable fields such as seriesType, commentList, commentCount, selectedTab and pendingEpisodeId
 * are shared state, read by selectTab, applyBroadcastList, findDefaultEpisodeId and the companion
 * helpers.
 */
package com.talvatro.tianju.ui.activity

import app.databinding.FullLayoutBinding
import app.adapter.CommentAdapter2
import app.adapter.EpisodeAdapter
import app.adapter.SeriesListAdapter3
import app.adapter.TagAdapter
import app.adapter.base.PagedAdapter
import app.util.CursorUtil
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ChangedCallback
import app.ui.callback.CollectionUpdateMarker
import app.ui.callback.EpisodeSelector
import app.ui.callback.SeriesDetailsCallback
import app.ui.callback.SeriesDetailsItemHandler
import app.ui.callback.SeriesRewardAction
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.CommentDialog
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.insets.WindowInsetsListener
import app.lazy.ServiceLocator
import logintips.LoginTipsLauncher
import app.playback.MusicServiceClient
import app.playback.PlaybackController
import popup.PopupOptions
import app.dispatch3.MultiListener
import app.ui.callback.ScreenFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.util4.GridSpacingDecoration
import app.util4.AppUtils as KeyValueStore
import app.util4.SessionManager
import app.util.ViewCompatHelper
import androidx.core.view.ViewCompat as ViewInsetsCompat
import app.request.AccountViewModel
import app.request.DramaViewModel
import com.bumptech.glide.c_2

class SeriesNewDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both view models are created lazily on first access; detailViewModel is first touched either
     * by initData observers or by onResume loads.
     */
    val detailViewModel by lazy { DramaViewModel() }
    val playerManager by lazy { AccountViewModel() }
    /**
     * Each adapter comes from ScreenFactory and is cast with as, so a factory result of another
     * type throws ClassCastException on first access.
     */
    val episodeAdapter by lazy { ScreenFactory.screenZero() as EpisodeAdapter }
    val tagAdapter by lazy { ScreenFactory.screenOne() as TagAdapter }
    val likeAdapter by lazy { ScreenFactory.screenTwo() as SeriesListAdapter3 }
    val commentAdapter by lazy { ScreenFactory.screenThree() as CommentAdapter2 }

    /**
     * Assigned in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FullLayoutBinding

    /**
     * Filled from the seriesId extra, or empty when absent; an empty value makes onResume skip the
     * user-info job and getPageExtras return an empty map.
     */
    var seriesId = ""
    /**
     * These three fields keep onResume from launching a second user-info job for the same user id
     * while one is still active.
     */
    var userInfoJob: Job? = null
    var requestedUserId: String? = null
    var loadedUserId: String? = null
    /**
     * Only the value broadcast_drama is tested; it changes where openEpisode navigates and how
     * findDefaultEpisodeId chooses an episode.
     */
    var seriesType = "manju"
    var creatorUserId = ""

    var seriesName: String = ""
    var seriesImage: String = ""
    /**
     * Kept as strings and handed unchanged to SeriesGoldPayDialog when it is built.
     */
    var unitPrice: String = "0"
    var userBalance: String = "0"
    var isFirstLoad: Boolean = true

    var goldPayDialog: SeriesGoldPayDialog? = null
    var rewardPopup: SeriesRewardPopup? = null
    /**
     * Taken from the episodeId extra and consumed at most once by applyBroadcastList to scroll the
     * episode strip.
     */
    var pendingEpisodeId: String? = null
    var isCollapsed = false
    var headerHeight = 0
    var scrollThreshold = 0
    var lastScrollY = 0
    /**
     * Set by updateCollapseOffset from the tab bar position minus headerHeight, never below zero.
     */
    var collapseOffset = 0
    var hasLoadedSeries = false
    var isSeriesLoaded = false
    var isDescriptionExpanded = false
    var isDescriptionLong = false
    var selectedTab = 0
    var isPendingRefresh = false
    /** The status bar height and the poster height, set by the window insets listener. */
    var headerTop = 0
    var posterHeight = 0

    /**
     * Drives the all-comments link, which shows only above three, and the count text in both tab
     * bars.
     */
    var commentCount = 0

    @JvmField
    var analyticsParams: Map<String, Any?> = emptyMap()

    val pageSize = 20

    /**
     * The full comment list, while commentAdapter holds at most its first three; updateCommentLike
     * keeps like state in step across both.
     */
    var commentList: List<CommentListBean> = listOf()
    var isReviewLoaded = false

    var pendingText = ""

    override fun createContentView(): View {
        // The immersive status bar is set up before the layout is inflated and returned as the
        // content view.
        setupImmersiveStatusBar()
        binding = FullLayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        prepareWindow()
        // The dp_24 base bottom padding goes to the insets listener, which adds the system inset
        // to it.
        val baseBottom = resources.getDimensionPixelSize(R.dimen.dp_24)
        ViewInsetsCompat.setOnApplyWindowInsetsListener(
            binding.contentLayout,
            WindowInsetsListener(baseBottom, 24, this)
        )
        // Requests a fresh insets pass so the listener runs even if insets were already
        // dispatched.
        ViewCompatHelper.requestApplyInsets(binding.contentLayout)
        // Posted so the tab bar has been laid out and its top is a real measured value.
        binding.contentLayout.post { updateCollapseOffset() }
        setLightStatusBars(false)
        binding.noteView.setOnClickListener(this)
        binding.badgeView.setOnClickListener(this)
        binding.toolbar.setNavigationOnClickListener { _ -> finish() }
        binding.firstSwitchView.tvTabDetail.setOnClickListener { _ -> selectTab(0) }
        binding.firstSwitchView.tabLayout.setOnClickListener { _ -> selectTab(1) }
        binding.secondSwitchView.tvTabDetail.setOnClickListener { _ -> selectTab(0) }
        binding.secondSwitchView.tabLayout.setOnClickListener { _ -> selectTab(1) }
        binding.tvExpand.setOnClickListener(this)
        binding.tvAllComments.setOnClickListener(this)
        binding.dateView.setOnClickListener(this)
        // Read before any loading; onResume uses this id for every request.
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        binding.seriesReward.onWeeklyRank = SeriesRewardAction(this, 0)
        binding.seriesReward.onSupportList = SeriesRewardAction(this, 1)
        binding.seriesReward.updateLabels(false)
        binding.seriesReward.onGiveReward = SeriesRewardAction(this, 3)
        pendingEpisodeId = intent.getStringExtra("episodeId")
        binding.rvSeries.setup(
            LinearLayoutManager(binding.rvSeries.context, RecyclerView.HORIZONTAL, false),
            episodeAdapter
        )
        binding.rvTag.setup(
            LinearLayoutManager(binding.rvTag.context, RecyclerView.HORIZONTAL, false),
            tagAdapter
        )
        // Three columns, with spacing from 8dp rounded to the nearest pixel; at density 1.33, 8 ×
        // 1.33 = 10.64, plus 0.5 gives 11.14, truncated to 11 px.
        binding.rvLike.setup(GridLayoutManager(this, 3), likeAdapter)
        binding.rvLike.addItemDecoration(
            GridSpacingDecoration(3, (8 * resources.displayMetrics.density + 0.5f).toInt(), false)
        )
        binding.rvComment.setup(
            LinearLayoutManager(binding.rvComment.context, RecyclerView.VERTICAL, false),
            commentAdapter
        )
        // Nested scrolling is off, so the outer listView scrolls the comments together with the
        // rest of the page.
        binding.rvComment.isNestedScrollingEnabled = false
        commentAdapter.onItemChildClick(SeriesDetailsItemHandler(this, 2)::invoke)
        // refreshPlayer returns early for logged-out users, so nothing is requested for them here.
        refreshPlayer()
        // The button starts in the unfollowed style until follow data arrives.
        updateFollowState(false)
        binding.listView.setOnScrollChangeListener(
            MultiListener(this, 18)
        )
        // Opens on the detail tab, which also hides the comment list and the all-comments link.
        selectTab(0)
        episodeAdapter.onItemClick(SeriesDetailsItemHandler(this, 0)::invoke)
        likeAdapter.onItemClick(SeriesDetailsItemHandler(this, 1)::invoke)
    }

    /**
     * Returns true when a session exists; otherwise shows the login tip and returns false, and
     * callers stop there.
     */
    fun ensureLoggedIn(): Boolean {
        if (SessionManager.isLoggedIn()) {
            return true
        }
        LoginTipsLauncher.show(this, null, null)
        return false
    }

    /**
     * The followed style clears all compound drawables; the unfollowed style puts
     * ic_icon_series_gua at the start.
     */
    fun updateFollowState(isFollow: Boolean) {
        if (isFollow) {
            binding.noteView.setBackgroundResource(R.drawable.shape_series_details_follow)
            binding.noteView.text = getString(R.string.series_details_be_the_most_days)
            binding.noteView.setTextColor(ContextCompat.getColor(this, R.color._0C1B43))
            binding.noteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            binding.noteView.setBackgroundResource(R.drawable.shape_series_details_no_follow)
            binding.noteView.text = getString(R.string.series_details_pay_attention)
            binding.noteView.setTextColor(ContextCompat.getColor(this, R.color._976600))
            binding.noteView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.ic_icon_series_gua),
                null,
                null,
                null
            )
        }
    }

    /**
     * Broadcast dramas open DramaDetailsActivity, but an episode that is not allowed to play is
     * ignored unless fromMore is true. Other series open EpisodePlayerActivity with the position
     * and preferLastWatched set to false, and isAllowPlay is not checked here.
     */
    fun openEpisode(position: Int, item: SeriesEpisodeList, fromMore: Boolean) {
        val sid = item.seriesId
        if (seriesType == "broadcast_drama") {
            if (!item.isAllowPlay && !fromMore) {
                return
            }
            startActivity(
                Intent(this, DramaDetailsActivity::class.java)
                    .putExtra("seriesId", sid)
                    .putExtra("episodeId", item.episodeId)
            )
            return
        }
        startActivity(
            Intent(this, EpisodePlayerActivity::class.java)
                .putExtra("seriesId", sid)
                .putExtra("position", position)
                .putExtra("episodeId", item.episodeId)
                .putExtra("preferLastWatched", false)
        )
    }

    /**
     * Does nothing unless the series is a broadcast drama with loaded episodes. It marks the
     * default episode as selected and redraws the strip.
     */
    fun applyBroadcastList() {
        if (seriesType != "broadcast_drama") return
        if (episodeAdapter.data.isEmpty()) return
        val selected = findDefaultEpisodeId(episodeAdapter.data)
        episodeAdapter.selectedEpisodeId = selected
        episodeAdapter.notifyDataSetChanged()
        val target = pendingEpisodeId ?: return
        val index = episodeAdapter.data.indexOfFirst { it.episodeId == target }
        // Cleared before the lookup result is used, so an id missing from the list is dropped
        // rather than retried. For example, a pending id at index 4 scrolls to 4 once, and later
        // calls skip the scroll.
        pendingEpisodeId = null
        if (index >= 0) {
            binding.rvSeries.scrollToPosition(index)
        }
    }

    override fun onResume() {
        super.onResume()
        if (seriesId.isNotBlank() && SessionManager.isLoggedIn()) {
            val currentUserId = KeyValueStore.getString("useId")
            val job = userInfoJob
            // A job starts only if this user's data is not loaded yet, and the last request was
            // for another user or has no live job. For example, with user A loaded and still
            // current, nothing starts. After switching to B while A's job runs, A's job is
            // cancelled and B's is launched. If B is requested again while B's job is active,
            // nothing new starts.
            if (loadedUserId != currentUserId && (requestedUserId != currentUserId || job == null || !job.isActive)) {
                userInfoJob?.cancel()
                requestedUserId = currentUserId
                userInfoJob = lifecycleScope.launch {
                    CollectionUpdateMarker(currentUserId, seriesId, this@SeriesNewDetailsActivity)()
                }
            }
        }
        // Episodes and follow data are requested on every resume whatever the login state; series
        // detail is requested only for a logged-in user.
        detailViewModel.loadEpisodes(seriesId)
        detailViewModel.toggleFollow(seriesId, false)
        if (!SessionManager.isLoggedIn()) {
            updateFollowState(false)
        } else {
            detailViewModel.loadSeriesDetail(seriesId)
        }
        // Reapplied here so the selection reflects data already held while new loads are pending.
        applyBroadcastList()
        val goldDialog = goldPayDialog
        // The account data is refreshed again whenever the gold pay dialog is still showing when
        // the screen resumes.
        if (goldDialog?.isShow == true) {
            refreshPlayer()
        }
    }

    fun refreshPlayer() {
        if (!SessionManager.isLoggedIn()) {
            return
        }
        // Skipped for logged-out users; otherwise asks the AccountViewModel to refresh, and the
        // results arrive through the userProfile observer.
        AccountViewModel.refreshDefault(playerManager)
    }

    override fun getPageExtras(): Map<String, String> {
        // A blank series id reports no extras at all instead of an empty series_id.
        return if (seriesId.isNotBlank()) {
            mapOf("series_id" to seriesId)
        } else {
            emptyMap()
        }
    }

    /**
     * Broadcast dramas try three candidates in order. The first is the playback controller's
     * episode for this series, then the music service's current song if its albumId matches, then
     * the episodeId extra. The first non-blank candidate found in the list wins, and null is
     * returned if none matches. Other series use the first episode id, or null for an empty list.
     */
    fun findDefaultEpisodeId(list: List<SeriesEpisodeList>): String? {
        val isBroadcast = seriesType == "broadcast_drama"

        if (isBroadcast) {
            // 广播剧优先选中本剧正在播放的剧集，其次是传入的剧集
            val cachedState = PlaybackController.events.value
                ?.takeIf { it.seriesId == seriesId }
            val lastId = MusicServiceClient.getCurrentSong()
                ?.takeIf { it.albumId == seriesId }
                ?.mid

            for (candidate in listOf(cachedState?.episodeId, lastId, intent.getStringExtra("episodeId"))) {
                if (!candidate.isNullOrBlank() && list.any { it.episodeId == candidate }) return candidate
            }
            return null
        }
        return list.getOrNull(0)?.episodeId
            ?: list.firstOrNull()?.episodeId
    }

    fun selectTab(position: Int) {
        // 0 is the detail tab and 1 is the review tab; both tab bars are restyled so they always
        // agree.
        selectedTab = position
        val primary = ContextCompat.getColor(this, R.color._232933)
        val secondary = ContextCompat.getColor(this, R.color._8D95A6)
        val isDetail = position == 0
        styleTabs(
            binding.firstSwitchView.tvTabDetail,
            binding.firstSwitchView.tvTabReview,
            isDetail,
            primary,
            secondary
        )
        styleTabs(
            binding.secondSwitchView.tvTabDetail,
            binding.secondSwitchView.tvTabReview,
            isDetail,
            primary,
            secondary
        )

        binding.clDescription.visibility = if (isDetail) View.VISIBLE else View.GONE
        // The reward panel shows only on the detail tab, and only once detail data has arrived.
        binding.seriesReward.visibility = if (isDetail && detailViewModel.detailLiveData.value != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.tvExpand.visibility = if (isDetail && isDescriptionLong) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updateExpandText()
        binding.rvComment.visibility = if (isDetail) View.GONE else View.VISIBLE
        // Same threshold as showPreviewComments: more than three comments, and only on the review
        // tab.
        binding.tvAllComments.visibility = if (!isDetail && commentCount > 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (!isDetail) {
            // The preview is rebuilt from commentList each time the review tab opens.
            showPreviewComments(commentList)
        }
    }

    /**
     * For example, with 5 comments and commentCount 5, three rows are shown and the link is
     * visible while tab 1 is selected.
     */
    fun showPreviewComments(list: List<CommentListBean>) {
        commentAdapter.replaceData(list.take(3))
        binding.tvAllComments.visibility = if (selectedTab == 1 && commentCount > 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /** Re-renders the episode strip (selected episode, lock badges) after the list or the user changed. */
    fun refreshAll() {
        // applyBroadcastList notifies only for broadcast dramas with data; the second notify also
        // redraws every other series type.
        applyBroadcastList()
        episodeAdapter.notifyDataSetChanged()
    }

    fun updateExpandText() {
        binding.tvExpand.setText(
            if (isDescriptionExpanded) R.string.text_collapse_now else R.string.expand_now
        )
    }

    override fun initData() {
        // Every observer is bound to this activity's lifecycle, and each source gets its own
        // SeriesDetailsCallback index from 0 to 13.
        detailViewModel.followLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 5)))
        detailViewModel.detailLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 6)))
        ServiceLocator.settingsRepo.loginSetting.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 7)))
        ServiceLocator.settingsRepo.languageSetting.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 8)))
        ServiceLocator.getRepository().playRecordEvent.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 9)))
        ServiceLocator.getRepository().commentLikeEvents.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 10)))
        detailViewModel.noticeLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 11)))
        detailViewModel.likeLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 12)))
        detailViewModel.favoriteLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 13)))
        detailViewModel.statusLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 0)))
        detailViewModel.collectStatusLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 1)))
        playerManager.userProfile.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 2)))
        detailViewModel.progressLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 3)))
        detailViewModel.pageLiveData.observe(this, ChangedCallback(13, SeriesDetailsCallback(this, 4)))
    }

    fun updateCollapseOffset() {
        // For example, a tab bar top of 600 px with headerHeight 180 gives 420. A top of 100 gives
        // a negative value, which is clamped to 0.
        collapseOffset = (binding.firstSwitchView.container.top - headerHeight).coerceAtLeast(0)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.noteView -> {
                // Rank data is loaded only for logged-in users.
                if (!ensureLoggedIn()) return
                detailViewModel.loadSeriesRank(seriesId)
            }
            R.id.badgeView -> {
                // A blank creator id makes the badge do nothing.
                if (creatorUserId.isNotBlank()) {
                    startActivity(Intent(this, UserInfoActivity::class.java).putExtra("user_id", creatorUserId))
                }
            }
            R.id.tvExpand -> {
                // When collapsed, the description is capped at two lines; when expanded, it is
                // unlimited.
                isDescriptionExpanded = !isDescriptionExpanded
                binding.priceView.setMaxLines(
                    if (isDescriptionExpanded) Int.MAX_VALUE else 2
                )
                binding.tvExpand.visibility = if (selectedTab == 0 && isDescriptionLong) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                updateExpandText()
            }
            R.id.tvAllComments -> {
                CommentDialog.show(this, seriesId, creatorUserId)
            }
            R.id.dateView -> {
                val episodes = episodeAdapter.data
                // With no episodes the sheet is not opened. Otherwise it highlights the same
                // default episode that findDefaultEpisodeId picks.
                if (episodes.isEmpty()) return
                val defaultEpisodeId = findDefaultEpisodeId(episodes)
                val popup = SeriesNewDetailsEpisodeSheetPopup(
                    this,
                    episodes,
                    episodeAdapter.isSeriesMode,
                    defaultEpisodeId
                ) { item, index -> if (item.isAllowPlay) openEpisode(index, item, true) else showGoldPayDialog(this, index, item) }
                popup.popupInfo = PopupOptions().apply {
                    statusBarShadow = true
                    this.offsetX = 0
                    this.offsetY = 0
                    this.requestFocus = false
                    this.isCenterHorizontal = true
                    this.popupAnimation = null
                    isDestroyOnDismiss = true
                    // The sheet ignores drag and auto-dismiss, and it is destroyed when dismissed.
                    autoDismiss = false
                    enableDrag = false
                    this.hasShadowBg = true
                    hasBlurBg = true
                    isDarkTheme = true
                }
                popup.show()
            }
        }
    }

    companion object {

        @JvmStatic
        fun showGoldPayDialog(activity: SeriesNewDetailsActivity, index: Int, episode: SeriesEpisodeList) {
            activity.refreshPlayer()
            val dialog = SeriesGoldPayDialog(activity, activity.seriesId, activity.seriesName, activity.seriesImage, activity.unitPrice, activity.userBalance)
            activity.goldPayDialog = dialog
            dialog.onStartWatching = EpisodeSelector(activity, index, episode)::invoke
            dialog.onDismissCallback = SeriesRewardAction(activity, 4)
            dialog.popupInfo = PopupOptions().apply {
                hasBlurBg = true
                isDarkTheme = true
                statusBarShadow = true
                this.offsetX = 0
                this.offsetY = 0
                this.requestFocus = false
                this.isCenterHorizontal = true
                this.popupAnimation = null
                isDestroyOnDismiss = true
                enableDrag = false
                this.hasShadowBg = false
                autoDismiss = true
            }
            dialog.show()
        }

        @JvmStatic
        fun updateCommentLike(activity: SeriesNewDetailsActivity, commentId: String, isLike: Int) {
            val adapterIndex = activity.commentAdapter.data.indexOfFirst { (it as CommentListBean).commentId == commentId }
            if (adapterIndex >= 0) {
                val comment = activity.commentAdapter.data[adapterIndex] as CommentListBean
                if (comment.isLike != isLike) {
                    comment.likeCount = if (isLike == 1) comment.likeCount + 1 else (comment.likeCount - 1).coerceAtLeast(0)
                    comment.isLike = isLike
                    // The like payload lets the adapter rebind only that row instead of the whole
                    // item.
                    activity.commentAdapter.notifyItemChanged(adapterIndex, "like")
                }
            }
            val sourceIndex = activity.commentList.indexOfFirst { it.commentId == commentId }
            if (sourceIndex >= 0) {
                val comment = activity.commentList[sourceIndex]
                if (comment.isLike != isLike) {
                    comment.likeCount = if (isLike == 1) comment.likeCount + 1 else (comment.likeCount - 1).coerceAtLeast(0)
                    comment.isLike = isLike
                }
            }
        }

        @JvmStatic
        fun styleTabs(detailView: TextView, reviewView: TextView, isDetailSelected: Boolean, selectedColor: Int, normalColor: Int) {
            if (isDetailSelected) {
                detailView.setTextColor(selectedColor)
                detailView.typeface = Typeface.DEFAULT_BOLD
                reviewView.setTextColor(normalColor)
                reviewView.typeface = Typeface.DEFAULT
            } else {
                detailView.setTextColor(normalColor)
                detailView.typeface = Typeface.DEFAULT
                reviewView.setTextColor(selectedColor)
                reviewView.typeface = Typeface.DEFAULT_BOLD
            }
        }

        @JvmStatic
        fun updateCommentCount(activity: SeriesNewDetailsActivity) {
            val value = activity.commentCount.toString()
            activity.binding.firstSwitchView.tvCount.text = value
            activity.binding.secondSwitchView.tvCount.text = value
        }
    }
}

/**
 * Used by initView to attach a layout manager and an adapter in one call.
 */
private fun RecyclerView.setup(layoutManager: RecyclerView.LayoutManager, adapter: PagedAdapter<*>) =
    c_2.u(this, layoutManager, adapter)

private fun PagedAdapter<*>.onItemClick(action: (PagedAdapter<*>, View, Int) -> Unit) =
    CursorUtil.setOnItemClick(this, action)

/**
 * The adapter passed back by CursorUtil is cast to PagedAdapter before the action receives it.
 */
private fun PagedAdapter<*>.onItemChildClick(action: (PagedAdapter<*>, View, Int) -> Unit) =
    CursorUtil.setOnItemChildClick(this) { adapter, view, position -> action(adapter as PagedAdapter<*>, view, position) }
