/*
 * Hosts the home page's vertical episode feed and coordinates its playback with the detail sheet,
 * comment panel, profile slide panel and landscape list mode built around the same list view.
 * setupViews creates those controllers, then loads the first page; observeData forwards view-model
 * results and app-wide events to SeriesEventHandler by numeric case. Playback is guarded by a
 * token: resetSelection increments playRequestId and pauses everything, and each posted resume or
 * sync captures the token and does nothing once it has changed. Before another activity is
 * launched, the list position and progress are saved in resumeIndex and resumeProgressMs, and
 * startPlayback consumes them when the feed comes back.
 */
package app.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.base.BaseFragment
import app.comment.ExternalDisplayOverlay
import app.comment.RewardOverlayObserver as ResumeProxy
import app.comment.ScreenCaptureGuard
import app.comment2.CommentPanel
import app.comment2.EpisodeActionController
import app.comment2.FullscreenController
import app.comment2.LandscapeListModeHost
import app.comment2.ProfileSlideController
import app.comment2.SeriesSheetController
import app.comment2.SlideGestureState
import databinding.HomeRecommendFragmentLayoutBinding as RecommendBinding
import app.episode.EpisodeAdapter
import app.lazy.ServiceLocator
import app.request.DramaViewModel
import app.util4.AppUtils
import app.util4.GlobalState
import app.util4.SessionManager
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * 推荐页主承载页。
 * 负责：剧集列表播放协同、上下滑交互、评论/详情/个人资料等弹层分发。
 */
class RecommendFragment : BaseFragment(), LandscapeListModeHost {
    /**
     * Set only in createView; most methods check isInitialized first because lifecycle callbacks
     * and observers can reach them before or after the view exists.
     */
    lateinit var homeRecommendFragmentLayoutBinding: RecommendBinding

    /**
     * Its fullscreen flag short-circuits back handling, onPause, onResume, startPlayback and
     * setUiLocked.
     */
    lateinit var landscapeListModeController: FullscreenController
    lateinit var detailSheetController: SeriesSheetController
    lateinit var commentSheetController: CommentPanel
    /**
     * Assigned in setupViews; its isOpen() drives isUserProfileShowing, which blocks playback.
     */
    lateinit var userProfileSlideHost: ProfileSlideController
    /**
     * Supplies the per-episode user id map read by the slide gesture; null until setupViews runs.
     */
    var videoListController: EpisodeActionController? = null
    /**
     * While its overlay is shown, the playback entry points pause instead of playing.
     */
    lateinit var secondaryDisplayPlaybackGuard: ExternalDisplayOverlay

    /**
     * Index into dramas of the episode treated as current; resetSelection copies the list's
     * position into it only when that position is a valid index.
     */
    var currentIdx = 0
    /**
     * Saved when leaving for another activity; startPlayback clamps it into dramas' range before
     * use.
     */
    var resumeIndex = 0
    /**
     * Seek target in milliseconds, used when the list reports no played position of its own.
     */
    var resumeProgressMs = 0L
    /**
     * While true, startPlayback takes the resume path through setupPlayerView; it is cleared once
     * the current player reports ready.
     */
    var shouldResumeAfterLoad = false
    /**
     * Playback token. Example: scheduleResume captures 4, then the user leaves and resetSelection
     * raises it to 5, so the posted resumeIfCurrent(4) returns without playing.
     */
    var playRequestId = 0
    /**
     * Recorded by loadEpisodeDetails when the detail is not cached, just before loadEpisodes is
     * requested.
     */
    var pendingSeriesId: String? = null
    var pendingEpisodeJump: SeriesEpisodeList? = null
    /**
     * Detail last bound to the sheet; the sheet's episode callbacks index into its episodes, and
     * an out-of-range index does nothing.
     */
    var lastSeriesDetail: SeriesDetails? = null
    /**
     * The JvmName renames the property getter so it does not clash on the JVM with the
     * getCurrentSeriesId() function declared below.
     */
    @get:JvmName("getCurrentSeriesIdValue")
    var currentSeriesId: String? = null
    /** A series whose creator profile opens once its detail arrives (SeriesEventHandler case 1). */
    var lastSeriesId: String? = null

    /**
     * Built with its constructor on first use rather than through a ViewModelProvider, so it
     * belongs to this fragment object.
     */
    val viewModel: DramaViewModel by lazy { DramaViewModel() }
    /**
     * Page number sent by loadNextPage, starting at 1.
     */
    var page = 1
    /**
     * Backing list of the feed; EpisodeActionController reads it through a lambda, so it always
     * sees the current contents.
     */
    val dramas = ArrayList<SeriesEpisodeList>()
    /**
     * Series details cached by series id; loadEpisodeDetails shows a cached entry without a new
     * request.
     */
    val detailMap = HashMap<String, SeriesDetails>()
    val titleMap = HashMap<String, String>()
    /**
     * Series ids whose detail request is in flight; HashSet.add returning false stops duplicate
     * requests.
     */
    val pendingTitleIds = HashSet<String>()

    /**
     * Blank series ids are ignored. The progress is read before resetSelection pauses the list,
     * and the position extra is zero-based: episodeNumber 3 sends 2, and 0 or less sends 0.
     */
    fun openEpisodePlayer(episode: SeriesEpisodeList) {
        val seriesId = episode.seriesId
        if (seriesId.isBlank()) {
            return
        }
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        val selectedPosition = listView.currentPosition
        val progressMs = listView.getPlayedPosition(selectedPosition)
        resumeIndex = selectedPosition
        currentIdx = selectedPosition
        resumeProgressMs = progressMs
        shouldResumeAfterLoad = true
        // Advancing the token cancels any posted resume so nothing starts playing while the player
        // activity opens.
        resetSelection()
        startActivity(
            Intent(hostActivity(), EpisodePlayerActivity::class.java)
                .putExtra("seriesId", seriesId)
                .putExtra("position", (episode.episodeNumber - 1).coerceAtLeast(0))
                .putExtra("resumeEpisodeId", episode.episodeId)
                .putExtra("resumeProgressMs", progressMs)
                .putExtra("preferLastWatched", false)
        )
    }

    /**
     * True only when the host is IndexActivity and it reports the home tab selected; any other
     * host makes every playback path pause or return.
     */
    fun isHostActive(): Boolean {
        return (activity as? IndexActivity)?.isHomeSelected() == true
    }

    /**
     * Safe to call before setupViews has created the guard; it returns false then.
     */
    fun isSecondaryPlaybackActive(): Boolean {
        return ::secondaryDisplayPlaybackGuard.isInitialized && secondaryDisplayPlaybackGuard.overlayShown
    }

    /**
     * Blank ids and calls made before setupViews has created the slide host are ignored.
     */
    fun showUserProfile(targetUserId: String) {
        if (!::userProfileSlideHost.isInitialized || targetUserId.isBlank()) {
            return
        }
        // Posted so the panel is attached after the current touch or layout pass has finished;
        // it slides in only where the user opens it (avatar, follow flow).
        homeRecommendFragmentLayoutBinding.root.post {
            userProfileSlideHost.preloadUserProfile(targetUserId)
        }
    }

    fun isUserProfileShowing(): Boolean {
        return ::userProfileSlideHost.isInitialized && userProfileSlideHost.isOpen()
    }

    override fun observeData() {
        // Likes, collects and comments are sent and shown by the list's own controllers
        // (EpisodeActionController, CommentPanel, SeriesSheetController); this page takes the
        // answers of its own requests: a series detail (loadEpisodes), its related series
        // (loadPagedSeries) and its follow state (loadSeriesDetail).
        viewModel.likeLiveData.observe(this) { detail ->
            if (detail != null) SeriesEventHandler(1, this)(detail)
        }
        // Related-series results go to case 2 and follow states to case 3; null values are
        // dropped.
        viewModel.noticeLiveData.observe(this) { related ->
            if (related != null) SeriesEventHandler(2, this)(related)
        }
        viewModel.statusLiveData.observe(this) { followed ->
            if (followed != null) SeriesEventHandler(3, this)(followed)
        }

        ServiceLocator.settingsRepo.languageSetting.observe(this) {}
        // App-wide page selection and playback-pause events go to cases 8 and 9 unfiltered, nulls
        // included.
        com.talvatro.tianju.ProjectApplication.appViewModel.pageSelected.observe(this) { SeriesEventHandler(8, this)(it) }
        com.talvatro.tianju.ProjectApplication.appViewModel.playbackPaused.observe(this) { SeriesEventHandler(9, this)(it) }
        ServiceLocator.settingsRepo.networkSetting.observe(this) { }

        // Logging out pauses at once; logging in resumes only while the home tab is the active
        // page.
        ServiceLocator.settingsRepo.loginSetting.observe(this) { isLoggedIn ->
            if (!isLoggedIn) {
                resetSelection()
                return@observe
            }
            if (!isHostActive()) {
                return@observe
            }
            scheduleResume()
        }
    }

    /**
     * The order matters: later controllers take the list view and the activity set up here, and
     * the first page is requested only after the touch, back and listener wiring is in place.
     */
    override fun setupViews() {
        ResumeProxy(
            viewLifecycleOwner,
            homeRecommendFragmentLayoutBinding.contentLayer,
            homeRecommendFragmentLayoutBinding.auiVideoListView
        )
        // The screen stays on while this page is shown. FLAG_SECURE is cleared in onPause when
        // another page of the activity takes over, and added again in onResume.
        hostActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Sets only FLAG_SECURE within its mask, so the keep-screen-on flag added above stays.
        hostActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Auto-play is switched off so playback starts only through startPlayback; visible holders
        // are refreshed only when an adapter exists.
        homeRecommendFragmentLayoutBinding.auiVideoListView.episodeAdapter?.apply {
            autoPlay = false
        }?.also { homeRecommendFragmentLayoutBinding.auiVideoListView.updateVisibleHolders() }
        homeRecommendFragmentLayoutBinding.auiVideoListView.setDoubleTapLikeEnabled(true)
        // The login state is read through a lambda at each use, not captured once.
        videoListController = EpisodeActionController(
            viewLifecycleOwner,
            homeRecommendFragmentLayoutBinding.auiVideoListView,
            { dramas },
            { SessionManager.isLoggedIn() })
        // Pull-to-refresh is off, and HomeCallbacks decides whether playback is allowed.
        homeRecommendFragmentLayoutBinding.auiVideoListView.setRefreshLayoutEnable(false)
        homeRecommendFragmentLayoutBinding.auiVideoListView.setPlaybackAllowedDelegate(HomeCallbacks(this))
        // The menu fragment is looked up through a lambda each time it is needed, not captured
        // now.
        landscapeListModeController =
            FullscreenController(hostActivity(), homeRecommendFragmentLayoutBinding.auiVideoListView) { findMenuFragment() }
        homeRecommendFragmentLayoutBinding.auiVideoListView.setLandscapeListModeHost(this)
        homeRecommendFragmentLayoutBinding.auiVideoListView.episodeAdapter?.let {
            it.fullscreen = true
            it.functionListCallback = HomeCallbacks(this)
            homeRecommendFragmentLayoutBinding.auiVideoListView.refreshVisibleItems()
        }
        // Hiding the sheet calls setUiLocked(true), which restores paging and the bottom bar. A
        // picked episode and a blocked episode both open the player for that index of
        // lastSeriesDetail.
        detailSheetController = SeriesSheetController(
            activity = hostActivity(),
            coordinatorRoot = homeRecommendFragmentLayoutBinding.contentLayer,
            listView = homeRecommendFragmentLayoutBinding.auiVideoListView,
            seriesRequestModel = viewModel,
            chromeViews = findMenuFragment()?.getSearchViews().orEmpty(),
            onHidden = { setUiLocked(true) },
            onVisibilityChanged = null,
            onEpisodePicked = { index -> lastSeriesDetail?.episodes?.getOrNull(index)?.let { openEpisodePlayer(it) } },
            onEpisodePlayBlocked = { index -> lastSeriesDetail?.episodes?.getOrNull(index)?.let { openEpisodePlayer(it) } },
            onSeriesPicked = { series -> openSeriesDetail(series.seriesId) },
            onSeriesTitleClick = { seriesId -> openSeriesDetail(seriesId) },
        ).apply { setup() }
        // Created and shown at once; hiding it restores paging and the bottom bar like the detail
        // sheet does.
        commentSheetController = CommentPanel(
            activity = hostActivity(),
            lifecycleOwner = viewLifecycleOwner,
            coordinatorRoot = homeRecommendFragmentLayoutBinding.contentLayer,
            listView = homeRecommendFragmentLayoutBinding.auiVideoListView,
            topChromeViews = findMenuFragment()?.getSearchViews().orEmpty(),
            onHide = { setUiLocked(true) },
            onVisibilityChanged = null,
            onCommentSelected = null,
        ).also { it.show() }

        // setupViews requires an IndexActivity host; this cast throws for any other activity.
        val indexActivity = hostActivity() as IndexActivity
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        val overlayContainer = indexActivity.indexLayoutBinding.f as android.widget.FrameLayout
        // Only contentLayer slides; closing the panel resumes playback through autoPlayIfAllowed,
        // which still checks login, the active tab and whether a profile is open.
        val profileSlideHost = ProfileSlideController(
            activity = hostActivity() as FragmentActivity,
            lifecycleOwner = viewLifecycleOwner,
            slideViews = listOf(
                homeRecommendFragmentLayoutBinding.contentLayer,
            ),
            profileContainer = overlayContainer,
            fragmentManager = hostActivity().supportFragmentManager,
            onSlideChromeChanged = { },
            onOpenChanged = { open -> if (!open) autoPlayIfAllowed() }
        )
        // The container starts hidden, and reset is posted so it runs after the current setup pass
        // has finished.
        overlayContainer.visibility = View.GONE
        overlayContainer.post { profileSlideHost.reset() }
        userProfileSlideHost = profileSlideHost
        // A slide may start only while no profile is open; the target user id comes from the
        // current episode's entry in videoListController, or is empty. Starting a slide pauses
        // playback, and setUiLocked receives the inverse of the active state.
        val slideGestureState = SlideGestureState(
            profileSlideHost,
            { !isUserProfileShowing() },
            { dramas.getOrNull(currentIdx)?.let { videoListController?.userIds?.get(it.episodeId) }.orEmpty() },
            { resetSelection() },
            { active -> setUiLocked(!active) }
        )
        // 首次使用时读取系统触摸阈值
        if (slideGestureState.touchSlop == 0) {
            slideGestureState.touchSlop = ViewConfiguration.get(overlayContainer.context).scaledTouchSlop
        }
        // Attached to the RecyclerView so horizontal slides are seen before the list handles the
        // touch.
        listView.recyclerView.addOnItemTouchListener(app.comment2.SlideTouchListener(slideGestureState))
        homeRecommendFragmentLayoutBinding.auiVideoListView.setOnVideoAreaSheetDismissListener(HomeCallbacks(this))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Landscape list mode is left first; then an open sheet takes the back press;
                // otherwise it goes on to the activity.
                if (landscapeListModeController.fullscreen) return onLandscapeExit()
                // The callback disables itself so the re-dispatched back press reaches the next
                // handler or the activity instead of coming back here, then turns itself on again.
                if (!HomeCallbacks(this@RecommendFragment).handleBack()) {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })

        // Requests page 1; the result arrives through SeriesEventHandler case 7.
        loadNextPage()
        homeRecommendFragmentLayoutBinding.auiVideoListView.setOnRefreshListener(ListenerBridge(this))
        homeRecommendFragmentLayoutBinding.auiVideoListView.setListItemViewListener(
            app.series.callback.SeriesEventHandler(this)
        )
        // Blocking pauses the list; unblocking resumes only if autoPlayIfAllowed's checks pass.
        secondaryDisplayPlaybackGuard = ExternalDisplayOverlay(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            overlayParent = homeRecommendFragmentLayoutBinding.flRecommendRoot,
            onBlockPlayback = { resetSelection() },
            onUnblockPlayback = { autoPlayIfAllowed() },
        )
        // Its callback pauses playback.
        ScreenCaptureGuard(
            hostActivity(),
            viewLifecycleOwner
        ) { resetSelection() }
    }

    /**
     * Inflates with the fragment's own layoutInflater rather than the inflater passed in.
     */
    override fun createView(inflater: LayoutInflater): View {
        homeRecommendFragmentLayoutBinding = RecommendBinding.inflate(layoutInflater)
        return homeRecommendFragmentLayoutBinding.root
    }

    /**
     * Called by the list as LandscapeListModeHost and by the back handler; it does nothing before
     * setupViews.
     */
    override fun onLandscapeExit() {
        if (::landscapeListModeController.isInitialized) {
            landscapeListModeController.exitFullscreen()
        }
    }

    /**
     * Despite the name, true restores the normal chrome: ViewPager paging is turned on unless
     * landscape mode is active, and the bottom bar is shown. False hides the bar and turns paging
     * off. Example: a sheet hides during landscape mode, so paging stays off and the bar is left
     * alone. Non-IndexActivity hosts are ignored.
     */
    fun setUiLocked(locked: Boolean) {
        val activity = hostActivity() as? IndexActivity ?: return
        val homeFragment = findMenuFragment()
        (homeFragment?.binding?.h as? androidx.viewpager2.widget.ViewPager2)?.isUserInputEnabled = locked &&
            !(::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen)
        if (locked) {
            if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
            activity.setBottomBarVisible(true)
            activity.updateLayoutConstraints(false)
        } else {
            activity.setBottomBarVisible(false)
            activity.updateLayoutConstraints(true)
        }
    }

    /**
     * Empty when there is no current item or its title has not been cached yet.
     */
    fun getCurrentSeriesTitle(): String {
        val seriesId = getCurrentSeriesId() ?: return ""
        return titleMap[seriesId].orEmpty()
    }

    /**
     * Uses the list's live position, not currentIdx, so it can differ right after a scroll.
     */
    fun getCurrentSeriesId(): String? {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) {
            return null
        }
        return dramas.getOrNull(homeRecommendFragmentLayoutBinding.auiVideoListView.currentPosition)?.seriesId
    }

    /**
     * Checks the static instance first, then top-level fragments and one level of child fragments;
     * deeper nesting is not searched, and null means none was found.
     */
    fun findMenuFragment(): HomeFragment? {
        HomeFragment.instance?.get()?.let { return it }
        val activity = hostActivity() as? FragmentActivity ?: return null
        for (fragment in activity.supportFragmentManager.fragments) {
            if (fragment is HomeFragment) {
                return fragment
            }
            for (child in fragment.childFragmentManager.fragments) {
                if (child is HomeFragment) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * Restores the chrome if the comment sheet is expanding or the detail sheet is visible, then
     * releases the comment panel.
     */
    override fun onDestroy() {
        if (::userProfileSlideHost.isInitialized) {
            userProfileSlideHost.reset()
        }
        if (::commentSheetController.isInitialized) {
            if (commentSheetController.bottomSheet.expanding) { setUiLocked(true) }
            commentSheetController.release()
        }
        if (::detailSheetController.isInitialized) {
            if (detailSheetController.sheetVisible) { setUiLocked(true) }
        }
        // Landscape mode is left only on a real destroy, so a configuration change keeps it.
        if (!requireActivity().isChangingConfigurations) {
            if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
                landscapeListModeController.exitFullscreen()
            }
        }
        super.onDestroy()
        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            // The list is cleared after super.onDestroy, and only if the view was ever inflated.
            homeRecommendFragmentLayoutBinding.auiVideoListView.onCleared()
        }
    }

    override fun onPause() {
        // FLAG_SECURE is dropped when another page of the activity takes over, and restored in
        // onResume. While the activity itself pauses it stays set, so the recents snapshot
        // remains protected.
        if (requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onPause()
        // Only a positive live reading replaces the saved progress, so a zero reading from a
        // stopped player cannot wipe it.
        if (currentIdx in dramas.indices) {
            val liveProgress = homeRecommendFragmentLayoutBinding.auiVideoListView.getPlayedPosition(currentIdx)
            if (liveProgress > 0) {
                resumeProgressMs = liveProgress
            }
        }
        if (currentIdx in dramas.indices) {
            val currentDrama = dramas[currentIdx]
            val playedPos = homeRecommendFragmentLayoutBinding.auiVideoListView
                .getPlayedPosition(currentIdx)
                .toInt()
            // Progress is reported in whole seconds: 95400 ms becomes 95, and the episode is
            // marked unfinished.
            viewModel.recordPlay(PlayRecordParam(
                episodeId = currentDrama.episodeId,
                isFinished = 0,
                progress = (playedPos / 1000),
                seriesId = currentDrama.seriesId
            ))
        }
        // In landscape list mode the list is not paused, so playback carries on.
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        resetSelection()
    }

    override fun onResume() {
        super.onResume()

        // 1. 恢复屏幕防截屏
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // 2. 横屏列表模式下不处理
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return

        // A paused state is kept when the home tab is not active or the user is logged out.
        if (!isHostActive() || ServiceLocator.settingsRepo.loginSetting.value != true) {
            resetSelection()
            return
        }

        if (isUserProfileShowing()) {
            resetSelection()
            return
        }

        // 3. 同步点赞状态
        if (::homeRecommendFragmentLayoutBinding.isInitialized && dramas.isNotEmpty()) {
            // Every item of the updated series gets the like state, because several episodes in
            // the feed can share one series.
            AppUtils.applyLikeUpdates(dramas) { _, updated ->
                dramas.forEach {
                    if (it.seriesId == updated.seriesId) {
                        it.isLike = updated.isLike
                    }
                }
            }
        }

        // 4. 恢复播放
        scheduleResume()

        // 5. 刷新可见条目
        if (::homeRecommendFragmentLayoutBinding.isInitialized && ::landscapeListModeController.isInitialized) {
            homeRecommendFragmentLayoutBinding.auiVideoListView.refreshVisibleItems()
        }
    }

    /**
     * Sends the current page number; page is not advanced here.
     */
    fun loadNextPage() {
        val request = PageRequestParam(pageNum = page)
        com.bumptech.glide.c_2.H(viewModel, { app.request.pageRequestLambda(request) }, SeriesEventHandler(7, this), {})
    }

    /**
     * Saves position and progress like openEpisodePlayer so the feed resumes there; blank ids are
     * ignored.
     */
    fun openSeriesDetail(seriesId: String) {
        if (seriesId.isBlank()) return
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        val selectedPosition = listView.currentPosition
        resumeIndex = selectedPosition
        currentIdx = selectedPosition
        resumeProgressMs = listView.getPlayedPosition(selectedPosition)
        shouldResumeAfterLoad = true
        resetSelection()
        startActivity(
            Intent(hostActivity(), SeriesNewDetailsActivity::class.java)
                .putExtra("seriesId", seriesId)
        )
    }

    /**
     * Titles already cached and requests already in flight are skipped, so two visible items from
     * one series cause a single request.
     */
    fun requestSeriesDetail(seriesId: String) {
        if (seriesId.isBlank() || titleMap.containsKey(seriesId)) return
        if (!pendingTitleIds.add(seriesId)) return
        viewModel.loadEpisodes(seriesId)
    }

    /**
     * A cached detail is shown at once; otherwise the episode is remembered and the detail
     * requested.
     */
    fun loadEpisodeDetails(episode: SeriesEpisodeList) {
        val detail = detailMap[episode.seriesId]
        if (detail != null) {
            showSeriesDetail(detail, episode)
            return
        }
        pendingSeriesId = episode.seriesId
        pendingEpisodeJump = episode
        viewModel.loadEpisodes(episode.seriesId)
    }

    /**
     * Does nothing unless the home tab is active.
     */
    fun showSeriesDetail(detail: SeriesDetails, episode: SeriesEpisodeList) {
        if (!isHostActive()) return
        lastSeriesDetail = detail
        // The sheet opens on the matching episode id, or else on episodeNumber - 1 floored at 0:
        // episode 4 missing from the list gives index 3.
        val index = detail.episodes.indexOfFirst { it.episodeId == episode.episodeId }
            .takeIf { it >= 0 } ?: (episode.episodeNumber - 1).coerceAtLeast(0)
        detailSheetController.bind(detail, index)
        // Asks for up to 6 related series of the same type before the sheet is shown.
        val pageReq = PageRequestParam(
            pageSize = 6,
            type = detail.seriesVo.type,
            seriesId = detail.seriesVo.seriesId
        )
        viewModel.loadPagedSeries(pageReq)
        detailSheetController.showSheet()
    }

    /**
     * Each guard pauses or returns: inactive tab, empty feed, external display, open profile,
     * landscape mode, a pending scroll, or an open function list.
     */
    fun startPlayback() {
        if (!isHostActive() || dramas.isEmpty()) return
        if (isSecondaryPlaybackActive()) { resetSelection(); return }
        if (isUserProfileShowing()) { resetSelection(); return }
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
            if (listView.pendingScrollTo) return
            if (listView.episodeAdapter?.isFunctionListVisible == true) return
        }
        if (shouldResumeAfterLoad) {
            // Clamped into range: resumeIndex 12 with 10 dramas becomes 9.
            currentIdx = resumeIndex.coerceIn(0, dramas.lastIndex)
            setupPlayerView()
            // If the player is not ready, a retry is posted under the same token and the flag
            // stays set, so the resume repeats on later posts until ready or cancelled.
            if (!isCurrentReady()) {
                val startRequestId = playRequestId
                homeRecommendFragmentLayoutBinding.root.post { resumeIfCurrent(startRequestId) }
            } else {
                shouldResumeAfterLoad = false
            }
            return
        }
        if (isSecondaryPlaybackActive()) { resetSelection(); return }
        if (currentIdx !in dramas.indices) return
        val historyPos = homeRecommendFragmentLayoutBinding.auiVideoListView.getPlayedPosition(currentIdx)
        // The list's own played position wins; the saved progress is the fallback when it reports
        // 0.
        val seekMs = if (historyPos > 0L) historyPos else resumeProgressMs

        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        listView.playEpisode(currentIdx, seekMs)
        val pendingRequestId = playRequestId
        // The progress and playing-state sync is posted and dropped if the token changed in the
        // meantime.
        homeRecommendFragmentLayoutBinding.root.post {
            if (pendingRequestId != playRequestId) return@post
            listView.syncProgress(currentIdx)
            listView.updatePlayingState(currentIdx)
        }
    }

    /**
     * Pauses instead when there is no view, the external display overlay is up, the tab is
     * inactive or the user is logged out.
     */
    fun scheduleResume() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        if (isSecondaryPlaybackActive()) { resetSelection(); return }
        if (!isHostActive() || ServiceLocator.settingsRepo.loginSetting.value != true) { resetSelection(); return }
        val requestId = playRequestId
        // When resumed, playback starts now, and a posted check clears the resume flag once the
        // player is ready; otherwise the start is posted to the fragment view, or to the binding
        // root when view is null.
        if (isResumed) {
            resumeIfCurrent(requestId)
            homeRecommendFragmentLayoutBinding.root.post {
                if (requestId == playRequestId && isCurrentReady()) {
                    shouldResumeAfterLoad = false
                }
            }
        } else {
            val hostView = view
            if (hostView != null) {
                hostView.post { resumeIfCurrent(requestId) }
            } else {
                homeRecommendFragmentLayoutBinding.root.post { resumeIfCurrent(requestId) }
            }
        }
    }

    /**
     * Rechecks the tab and login at run time, since they can change between posting and running.
     */
    fun resumeIfCurrent(requestId: Int) {
        if (requestId != playRequestId) return
        if (!isHostActive() || ServiceLocator.settingsRepo.loginSetting.value != true) {
            resetSelection()
            return
        }
        startPlayback()
    }

    /**
     * An out-of-range currentIdx falls back to 0 before the host check, so even an early return
     * leaves a valid index.
     */
    fun setupPlayerView() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized || dramas.isEmpty()) return
        if (currentIdx !in dramas.indices) currentIdx = 0
        if (!isHostActive()) return

        GlobalState.enabled = false
        homeRecommendFragmentLayoutBinding.auiVideoListView.episodeAdapter?.apply {
            autoPlay = false
        }?.also { homeRecommendFragmentLayoutBinding.auiVideoListView.updateVisibleHolders() }
        homeRecommendFragmentLayoutBinding.auiVideoListView.updateVisibleHolders()
        homeRecommendFragmentLayoutBinding.auiVideoListView.setClearScreenEnabled(false)
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        // Always seeks to the saved resumeProgressMs, not the list's own position.
        listView.playEpisode(currentIdx, resumeProgressMs)
        listView.syncProgress(currentIdx)
        listView.updatePlayingState(currentIdx)
        val requestId = playRequestId
        // Playing state is applied again after the current pass, unless the token changed.
        homeRecommendFragmentLayoutBinding.root.post {
            if (requestId != playRequestId) return@post
            listView.updatePlayingState(currentIdx)
        }
    }

    /**
     * Same checks as resumeIfCurrent plus an open profile, each of which pauses instead of
     * playing.
     */
    fun autoPlayIfAllowed() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        if (ServiceLocator.settingsRepo.loginSetting.value != true || !isHostActive() || isUserProfileShowing()) {
            resetSelection()
            return
        }
        startPlayback()
    }

    /**
     * Looks for the player on the bound view holder first, then in the adapter's controllers for
     * that position; false when neither exists or the player is not ready.
     */
    fun isCurrentReady(): Boolean {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized || dramas.isEmpty()) return false
        val pos = currentIdx.coerceIn(0, dramas.lastIndex)
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        val viewHolder = listView.getHolderAt(pos)
        val playerAdapter = EpisodeAdapter.playerOf(viewHolder)
            ?: listView.episodeAdapter?.controllers?.get(pos)
        return playerAdapter?.isReady() == true
    }

    fun resetSelection() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        // Raising the token first cancels every posted resume before pausing.
        playRequestId++
        val listView = homeRecommendFragmentLayoutBinding.auiVideoListView
        // A position of -1 becomes 0, and an empty feed leaves currentIdx unchanged.
        val adapterPos = listView.currentPosition.coerceAtLeast(0)
        if (adapterPos >= 0 && adapterPos < dramas.size) {
            currentIdx = adapterPos
        }
        listView.pauseAll()
    }

}
