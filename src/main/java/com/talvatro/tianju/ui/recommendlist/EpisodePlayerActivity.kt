/*
 * Runs a screen that plays one series' episodes in a vertical player list. initView wires sheets,
 * panels, gestures and overlays, then asks the view model for the episodes of the series named in
 * the intent. onEpisodesLoaded clamps the start episode and submits the list. commitAdapter waits
 * until the list has a height, marks it ready and calls restorePlaybackPosition, which plays the
 * selected episode at a pending seek or at its saved position. requestGeneration ties these steps
 * to one request, so results that arrive after an error or onDestroy are dropped.
 * resetPlaybackState clears pending focus, switch and guide state, and onPause and onDestroy
 * record progress.
 */
package com.talvatro.tianju.ui.recommendlist

import app.episode.EpisodeAdapter
import android.content.res.Configuration
import android.graphics.Color
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings
import app.diskcache.CallbackDispatcher
import com.bumptech.glide.Glide
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import com.talvatro.tianju.ui.view.LoadingProgressView
import app.databinding.BaseContentBinding
import databinding.EpisodePlayerActivityLayoutBinding
import episode.ClickHandler
import app.callback.EpisodeHostCallback
import app.comment2.CommentPanel
import app.comment2.ContentStateView
import runnable.DelayedRunnable
import app.comment2.EpisodeActionController
import app.comment2.EpisodeActionHandler
import episode.EpisodeLambdas
import app.comment2.EpisodePlayerAction
import app.comment2.EpisodePlayerCallback
import app.comment2.FullscreenController
import app.comment2.LandscapeListModeHost
import app.comment2.MovingWatermark
import episode.NavigationClick
import app.comment2.OverlayRunnable
import app.comment2.ProfileSlideController
import app.comment2.SeriesSheetController
import app.comment2.SlideGestureState
import app.comment2.SlideTouchListener
import episode.StartWatchingAction
import com.lxj.xpopup.core.PopupInfo
import kotlinx.coroutines.Job
import app.ui.callback.ActivityCallbacks
import app.listener.TouchListener
import app.profile.FunctionObserver
import app.playback.PlaybackController as FloatPlayerHolder
import app.playback.PlaybackTask
import app.lazy.ServiceLocator
import app.ui.popup.PendingUiRunnable as ActionRunnable
import app.util4.AppUtils
import app.util4.GlobalState
import app.util4.LocalResumeInfo
import app.util4.PlayRecordManager
import app.util4.WatchTimeTracker
import video.ContentLayerController
import app.util4.SessionManager
import videolist.OnPlaybackLongPressListener
import app.comment.ExternalDisplayOverlay
import app.comment.ScreenCaptureGuard
import app.comment.VideoTrackUtils as VideoTrackInfo
import app.request.AccountViewModel
import app.request.DramaViewModel

/**
 * Episode player screen with vertical list playback.
 *
 * Displays the episodes of a series in a vertical scrolling player list.
 * Supports:
 * - Gold payment dialog for unlocking episodes
 * - Series detail and comment sheets
 * - Playback speed and quality selection
 * - Landscape list mode
 */
class EpisodePlayerActivity : BaseActivity(), LandscapeListModeHost {

    companion object {
        /**
         * Lower bound for the intent position and for the resume index in onEpisodesLoaded; both
         * are clamped so they never go below it.
         */
        const val DEFAULT_INDEX = 0
        /**
         * Log tag for logStage, so all startup stage lines can be filtered together.
         */
        private const val TAG_PLAYER_STARTUP = "EpisodePlayerStartup"
    }

    // ========== Controllers ==========
    lateinit var playbackController: EpisodeActionController
    /**
     * Assigned only in createContentView, and only when every required child view is found.
     * Several members that can run before that check isInitialized first.
     */
    lateinit var episodePlayerActivityLayoutBinding: EpisodePlayerActivityLayoutBinding
    /**
     * Assigned in initView. Its fullscreen flag is read by the visibility, pause, resume and
     * restore logic, which skip their usual list handling while landscape list mode is on.
     */
    private lateinit var landscapeListModeController: FullscreenController
    /**
     * The last gold pay dialog shown. onResume refreshes user info while it is still showing.
     */
    var goldPayDialog: SeriesGoldPayDialog? = null
    lateinit var detailSheetController: SeriesSheetController
    lateinit var commentSheetController: CommentPanel
    /**
     * Stays null until initView builds it. While its panel is open, restorePlaybackPosition only
     * holds the list instead of starting playback.
     */
    var userProfileController: ProfileSlideController? = null
    /**
     * Its overlayShown flag makes restorePlaybackPosition hold the list instead of playing.
     */
    private var episodeRootController: ExternalDisplayOverlay? = null
    /**
     * Started with the stored user id in onResume and stopped in onPause and onDestroy.
     */
    internal lateinit var userIdMarqueeController: MovingWatermark

    // ========== View States ==========
    var seriesDetails: SeriesDetails? = null

    // ========== Runnable Task Tracking ==========
    var pendingFocusRunnable: DelayedRunnable? = null
    /**
     * Cleared together with pendingFocusRunnable and pendingPosition by cancelPendingFocus, so the
     * three always reset as one unit.
     */
    var pendingFocusPosted = false
    var pendingPosition: Int = -1
    /**
     * Cancelled and nulled in onDestroy and onEpisodesError.
     */
    var pendingJob: Job? = null
    /**
     * Posted on the root view; cancelPendingRunnable removes it from that same view, which is why
     * both must use the root.
     */
    var pendingRunnable: Runnable? = null
    /**
     * At most one layout listener is kept. commitAdapter removes any earlier one before it
     * registers a new one.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Incremented by onDestroy and onEpisodesError. onEpisodesLoaded and commitAdapter ignore
     * calls whose requestId differs. Example: a load issued with id 0 fails and the counter
     * becomes 1, so a late commit carrying 0 returns at once.
     */
    var requestGeneration = 0

    /**
     * Set to true only by commitAdapter (or through initialLoad). It gates restoring, holding and
     * opening the focused comment until the list has been committed.
     */
    private var episodeListReady = false
    /**
     * While true, updateControlsVisibility only hides the toolbar. resetPlaybackState and
     * switchToPendingEpisode set it back to false.
     */
    var listOverlayHidden = false
    var pendingResumeCheck = false

    /**
     * Set just before loadEpisodes. While it is still 0, logStage reports an elapsed time of 0.
     */
    private var startTimeMs = 0L

    // ========== Episode Data ==========
    var seriesId: String = ""
    /**
     * Passed to the gold pay dialog together with seriesId.
     */
    var seriesTitle: String = ""
    /**
     * Starts at the intent position and is replaced by the clamped resume index in
     * onEpisodesLoaded. Readers range-check it or use getOrNull before indexing episodeList.
     */
    var selectedEpisodeIndex: Int = DEFAULT_INDEX
    /**
     * Read here only through getOrNull or after explicit range checks, so an empty list leaves
     * those methods as no-ops.
     */
    val episodeList = ArrayList<SeriesEpisodeList>()
    val episodeIndexMap = LinkedHashMap<String, Int>()
    /**
     * Exposed unchanged as initialEpisodeIndex.
     */
    private var initialPosition: Int = DEFAULT_INDEX
    /**
     * Blanked once the comment sheet is opened, so a focused comment opens at most once per
     * intent.
     */
    private var focusCommentId: String = ""
    private var lastEpisodeIndex: Int = -1

    // ========== Resume Playback ==========
    var resumeEpisodeId: String? = null      // Episode to resume
    /**
     * Stays -1 when the intent carries neither a millisecond nor a seconds value.
     */
    private var resumeProgressMs: Long = -1L         // Resume progress in milliseconds
    var preferLastWatched: Boolean = true    // Whether to prefer last watched episode

    // ========== Gold Info ==========
    var goldPrice: String = "0"
    /**
     * Both gold values are passed to the gold pay dialog as strings, exactly as stored.
     */
    var goldBalance: String = "0"

    // ========== Pending Episode Switch ==========
    var pendingSwitchIndex: Int = -1
    /**
     * Applied to the target episode when a pending switch is carried out.
     */
    var playbackSpeed: Float = 1.0f
    /**
     * Consumed once by restorePlaybackPosition, which resets it to -1. Later restores then fall
     * back to the played position.
     */
    var pendingSeekMs: Long = -1L

    /**
     * The property's default JVM getter would share its signature with the explicit
     * getEpisodeViewModel() below, so the getter is renamed to avoid the clash.
     */
    @get:JvmName("episodeViewModelValue")
    val episodeViewModel: DramaViewModel by lazy { DramaViewModel() }

    /**
     * Lazily created. refreshUserInfo is called when the gold dialog opens and on resume while
     * that dialog shows, and its userProfile is observed in initData.
     */
    private val userViewModel: AccountViewModel by lazy { AccountViewModel() }


    override fun onLandscapeExit() {
        // Clears pending focus, switch and guide state before the controller leaves fullscreen.
        resetPlaybackState()
        landscapeListModeController.exitFullscreen()

        // Restore the system bar styles after leaving landscape list mode
        val bgColor = ContextCompat.getColor(this, 2131034487)
        // Reapplies transparent status and colored navigation bar styling after fullscreen,
        // matching createContentView.
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(bgColor))

        // Restores the title, share and speed controls according to the shared clear-screen flag.
        updateControlsVisibility(GlobalState.enabled)
    }

    /**
     * Safe to call repeatedly; it does nothing when no listener is stored.
     */
    fun removeLayoutChangeListener() {
        layoutChangeListener?.let {
            episodePlayerActivityLayoutBinding.auiVideoListView.removeOnLayoutChangeListener(it)
        }
        layoutChangeListener = null
    }

    fun cancelPendingRunnable() {
        pendingRunnable?.let { episodePlayerActivityLayoutBinding.root.removeCallbacks(it) }
        pendingRunnable = null
    }

    /**
     * Removes the posted focus task and resets its posted flag and position, so a later focus
     * request starts clean.
     */
    fun cancelPendingFocus() {
        pendingFocusRunnable?.let { episodePlayerActivityLayoutBinding.root.removeCallbacks(it) }
        pendingFocusRunnable = null
        pendingFocusPosted = false
        pendingPosition = -1
    }

    fun switchToPendingEpisode() {
        cancelPendingFocus()
        // Reads the target and clears it before acting, so a nested resetPlaybackState does not
        // switch a second time.
        val targetIndex = pendingSwitchIndex
        pendingSwitchIndex = -1
        listOverlayHidden = false
        pendingResumeCheck = false

        // The stored speed is applied to the target episode rather than to the current one.
        episodePlayerActivityLayoutBinding.auiVideoListView.setPlaybackSpeed(playbackSpeed, targetIndex)
        updateSpeedUI(playbackSpeed)

        // Shows the target's holder and the toolbar again, then resets the guide cover views.
        updateEpisodeListVisibility(targetIndex, false)
        resetCoverViews()
    }

    fun resetCoverViews() {
        // Pending Glide loads are cleared first, so a GIF still loading cannot replace the static
        // images set below.
        Glide.with(applicationContext).clear(episodePlayerActivityLayoutBinding.playImage)
        Glide.with(applicationContext).clear(episodePlayerActivityLayoutBinding.coverImage)
        episodePlayerActivityLayoutBinding.playImage.setImageResource(2131165611)
        val coverImage = episodePlayerActivityLayoutBinding.coverImage
        // -90 is the default arrow rotation that showGuide uses; it undoes any custom rotation.
        coverImage.rotation = -90f
        coverImage.setImageResource(2131165652)
        // Hides both guide rows that showGuide makes visible.
        episodePlayerActivityLayoutBinding.actionRow.visibility = View.GONE
        episodePlayerActivityLayoutBinding.progressRow.visibility = View.GONE
    }

    fun getEpisodeViewModel(): DramaViewModel = episodeViewModel


    fun showGoldPayDialog(index: Int) {
        // Requests fresh user info as the dialog opens; the dialog itself receives the gold
        // strings as currently stored.
        userViewModel.refreshUserInfo()
        val dialog = SeriesGoldPayDialog(
            this,
            seriesId,
            seriesTitle,
            seriesDetails?.seriesVo?.coverUrl ?: "",
            goldPrice,
            goldBalance
        )
        this.goldPayDialog = dialog
        // The start action carries the episode index that was asked for, so unlocking continues at
        // that page.
        dialog.onStartWatching = StartWatchingAction(index, 1, this)
        dialog.onDismissCallback = { EpisodePlayerAction(this, 8)() }
        // Options are set field by field on a fresh PopupInfo. The quality and speed dialogs set
        // the same fields and differ from this one only in o.
        val popupInfo = PopupInfo()
        popupInfo.a = true
        popupInfo.b = true
        popupInfo.c = true
        popupInfo.d = null
        popupInfo.e = null
        popupInfo.h = false
        popupInfo.i = true
        popupInfo.j = null
        popupInfo.n = true
        popupInfo.p = false
        popupInfo.m = false
        popupInfo.o = true
        dialog.popupInfo = popupInfo
        dialog.show()
    }

    fun updateEpisodeListVisibility(index: Int, hidden: Boolean) {
        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        // Falls back to the current holder when the holder at that index is missing but the index
        // is the current position.
        val holder = listView.getHolderAt(index)
            ?: if (index == listView.currentPosition) listView.getCurrentHolder() else null
        holder?.setHidden(hidden)
        // When hidden, the toolbar and watermark overlay are hidden too, and nothing else changes.
        if (hidden) {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
            episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.visibility = View.GONE
            return
        }
        episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.visibility = View.VISIBLE
        // The toolbar stays hidden in landscape list mode even after the list reappears.
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
        } else {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.VISIBLE
            updateControlsVisibility(GlobalState.enabled)
        }
    }

    fun updateControlsVisibility(clearScreen: Boolean) {
        // The checks run in this order: a hidden overlay forces the toolbar off, while fullscreen,
        // an expanding comment sheet or a visible detail sheet leave every control untouched.
        if (listOverlayHidden) {
            episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
            return
        }
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        if (::commentSheetController.isInitialized && commentSheetController.bottomSheet.expanding) return
        if (::detailSheetController.isInitialized && detailSheetController.sheetVisible) return
        // Example: clearScreen true sets title, share and speed to GONE; false shows all three.
        val visibility = if (clearScreen) View.GONE else View.VISIBLE
        episodePlayerActivityLayoutBinding.titleView.visibility = visibility
        episodePlayerActivityLayoutBinding.shareImage.visibility = visibility
        episodePlayerActivityLayoutBinding.speedView.visibility = visibility
    }

    fun showDetailSheet() {
        // Does nothing until series details have arrived.
        val details = seriesDetails ?: return
        detailSheetController.bind(details, selectedEpisodeIndex)
        detailSheetController.showSheet()
    }

    fun showQualityDialog() {
        val index = selectedEpisodeIndex
        // Returns when the selected index has no episode.
        val episode = episodeList.getOrNull(index) ?: return
        val controller = EpisodeAdapter.playerOf(
            episodePlayerActivityLayoutBinding.auiVideoListView.getHolderAt(index)
        )
        // Track descriptions are assigned before the dialog is created, and only when the player
        // and its media info are both present.
        if (controller != null) {
            val player = controller.player
            if (player != null && player.mediaInfo != null) {
                VideoTrackInfo.assignDescriptions(controller.player.mediaInfo.trackInfos, ProjectApplication.instance)
            }
        }
        // The dialog opens on the episode's current quality tier.
        val dialog = VideoQualityDialog(this, episode.selectedQualityTier)
        val popupInfo = PopupInfo()
        popupInfo.a = true
        popupInfo.b = true
        popupInfo.c = true
        popupInfo.d = null
        popupInfo.e = null
        popupInfo.h = false
        popupInfo.i = true
        popupInfo.j = null
        popupInfo.n = true
        popupInfo.o = false
        popupInfo.p = false
        popupInfo.m = false
        dialog.popupInfo = popupInfo
        dialog.show()
        // The click handler is attached after show and captures the episode that was selected when
        // the dialog opened.
        dialog.itemClick = { CallbackDispatcher(22, this, episode)(it) }
    }

    fun showSpeedDialog() {
        // Pending focus, switch and guide state are cleared before the dialog opens.
        resetPlaybackState()
        // The dialog starts from the shared speed value in GlobalState.
        val dialog = VideoSpeedDialog(this, GlobalState.scaleX)
        val popupInfo = PopupInfo()
        popupInfo.a = true
        popupInfo.b = true
        popupInfo.c = true
        popupInfo.d = null
        popupInfo.e = null
        popupInfo.h = false
        popupInfo.i = true
        popupInfo.j = null
        popupInfo.n = true
        popupInfo.o = false
        popupInfo.p = false
        popupInfo.m = false
        dialog.popupInfo = popupInfo
        dialog.show()
        dialog.itemClick = EpisodePlayerCallback(this, 17)
    }

    /**
     * Resolves the text resource and delegates. The default -90 arrow rotation matches the one
     * resetCoverViews restores.
     */
    fun showGuide(textRes: Int, showIcon: Boolean, arrowRotation: Float = -90.0f, iconRes: Int = 2131689590) {
        val text = getString(textRes)
        showGuide(text, showIcon, arrowRotation, iconRes)
    }

    // Shows the guide overlay; with an icon the arrow is hidden, otherwise the arrow animation is rotated
    fun showGuide(text: String, showIcon: Boolean, arrowRotation: Float, iconRes: Int) {
        val binding = episodePlayerActivityLayoutBinding
        binding.guideText.text = text
        // The background is set only when the icon is shown; resource 0 removes it.
        binding.actionRow.setBackgroundResource(if (showIcon) 2131165410 else 0)
        val guideIcon = binding.guideIcon
        guideIcon.visibility = if (showIcon) View.VISIBLE else View.GONE
        val coverImage = binding.coverImage
        if (showIcon) {
            guideIcon.setImageResource(iconRes)
            // The cover image is cleared when the icon is shown, so no arrow GIF keeps loading
            // behind it.
            Glide.with(coverImage).clear(coverImage)
        } else {
            coverImage.rotation = arrowRotation
            // Loads the animated arrow with a static placeholder until the GIF is ready.
            Glide.with(coverImage).asGif().load(2131165651).centerCrop().placeholder(2131165652).into(coverImage)
        }
        coverImage.visibility = if (!showIcon) View.VISIBLE else View.GONE
        val playImage = binding.playImage
        // The play image gets the GIF in both the icon and the arrow case.
        Glide.with(playImage).asGif().load(2131165651).into(playImage)
        val hint = getString(2131886483)
        val spannableHint = SpannableString(hint)
        // Highlight the "2.0" speed value inside the hint
        val start = hint.indexOf("2.0")
        // indexOf returns -1 when the hint lacks the text, and setSpan would reject that range.
        // The end offset adds 3, the length of "2.0".
        if (start >= 0) {
            spannableHint.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, 2131035531)), start, start + 3, 33)
        }
        episodePlayerActivityLayoutBinding.guideHint.text = spannableHint
        // Both rows stay visible until resetCoverViews hides them.
        episodePlayerActivityLayoutBinding.actionRow.visibility = View.VISIBLE
        episodePlayerActivityLayoutBinding.progressRow.visibility = View.VISIBLE
    }

    fun updateSpeedUI(speed: Float) {
        // Matches with a small tolerance, so float rounding still finds the option. Example: 1.5f
        // finds the option valued 1.5 and shows its title, while 1.3f finds none and shows "1.3x".
        val label = AppUtils.getPlaybackSpeeds().firstOrNull { kotlin.math.abs(it.value - speed) < 0.001f }?.title
            ?: "${speed}x"
        episodePlayerActivityLayoutBinding.speedView.text = label
    }

    fun logStage(stage: String, details: String) {
        // Example: 250 ms after the request started, the line reads "stage=adapter_committed,
        // elapsedMs=250, seriesId=…" followed by ", details" only when details is not blank.
        val elapsedMs = if (startTimeMs > 0L) SystemClock.elapsedRealtime() - startTimeMs else 0L
        val suffix = if (details.isBlank()) "" else ", $details"
        Log.i(TAG_PLAYER_STARTUP, "stage=$stage, elapsedMs=$elapsedMs, seriesId=$seriesId$suffix")
    }

    fun openFocusedComment() {
        // Returns until there is a comment id, a committed list and a live activity.
        if (focusCommentId.isBlank()) return
        if (!episodeListReady || isDestroyed || isFinishing) return
        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        val position = listView.getSelectedPosition()
        val episode = episodeList.getOrNull(position) ?: return
        val expectedEpisodeId = resumeEpisodeId
        // When a resume episode was requested, the comment opens only on that episode and never on
        // another page.
        if (!expectedEpisodeId.isNullOrBlank() && episode.episodeId != resumeEpisodeId) return
        // Waits until the episode is actually playing; the playback-started listener from initView
        // lets this be tried again later.
        if (!listView.isEpisodePlaying(position)) return
        val commentId = focusCommentId
        // The id and the intent extra are cleared and the listener removed before opening, so the
        // sheet opens only once.
        focusCommentId = ""
        intent.removeExtra("focusCommentId")
        listView.setOnEpisodePlaybackStartedListener(null)
        val details = seriesDetails
        // Prefers the creator profile's user id, then the series creator's id, and falls back to
        // an empty string.
        val creatorId = details?.creatorUserProfileVo?.userId
            ?: details?.seriesVo?.createUserInfo?.userId
            ?: ""
        val rootCommentId = intent.getStringExtra("focusRootCommentId") ?: ""
        commentSheetController.open(episode.episodeId, creatorId, commentId, rootCommentId)
    }

    fun scrollToSelected() {
        // Holds the selection, not started, once the list is committed and the selection is in range.
        if (::episodePlayerActivityLayoutBinding.isInitialized && episodeListReady
            && selectedEpisodeIndex >= 0 && selectedEpisodeIndex < episodeList.size
        ) {
            // pauseAt holds the selected episode without starting it.
            episodePlayerActivityLayoutBinding.auiVideoListView.pauseAt(selectedEpisodeIndex)
        }
    }

    override fun onDestroy() {
        // The generation is bumped first, so any load or commit still in flight returns early
        // instead of touching a screen being torn down.
        requestGeneration++
        pendingJob?.cancel(null)
        pendingJob = null
        if (::episodePlayerActivityLayoutBinding.isInitialized) {
            episodePlayerActivityLayoutBinding.auiVideoListView.setOnEpisodePlaybackStartedListener(null)
            cancelPendingRunnable()
            removeLayoutChangeListener()
        }
        // Clears pending focus, switch and guide state while the views still exist.
        resetPlaybackState()
        if (::userIdMarqueeController.isInitialized) {
            userIdMarqueeController.stop()
        }
        // Resets the shared clear-screen flag.
        GlobalState.enabled = false

        userProfileController?.reset()
        if (::commentSheetController.isInitialized) {
            commentSheetController.release()
        }
        if (::detailSheetController.isInitialized && detailSheetController.sheetVisible) {
            detailSheetController.hideSheet {}
        }
        if (::episodePlayerActivityLayoutBinding.isInitialized) {
            if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
                landscapeListModeController.exitFullscreen()
            }
            val episodeListView = episodePlayerActivityLayoutBinding.auiVideoListView
            episodeListView.cancelPendingActions()
            // The list is not idle only after onEpisodesLoaded started a session. Setting idle
            // here means trackers stop and progress is saved exactly once.
            val watchStopped = !episodeListView.idle
            episodeListView.idle = true
            if (watchStopped) {
                WatchTimeTracker.stopTracking()
                episodeListView.saveProgress(episodeListView.currentPosition)
                PlayRecordManager.stopTracking()
            }
            // Every pooled player is paused and stopped while holding the pool map's lock, so the
            // map is not changed during the loop.
            episodeListView.episodeAdapter?.playerPool?.players?.let { players ->
                synchronized(players) {
                    for (player in players.values) {
                        if (player != null) {
                            player.pause()
                            player.stop()
                        }
                    }
                }
            }
            // Without a layout manager, or when no item is visible (positions of -1), only the
            // current position is paused.
            val layoutManager: LinearLayoutManager? = episodeListView.layoutManager
            if (layoutManager == null) {
                pauseHolderAt(episodeListView.currentPosition)
            } else {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                if (first >= 0 && last >= 0) {
                    for (position in first..last) pauseHolderAt(position)
                } else {
                    pauseHolderAt(episodeListView.currentPosition)
                }
            }
            val listViewForHolderState = episodePlayerActivityLayoutBinding.auiVideoListView
            val adapterForHolderState = listViewForHolderState.episodeAdapter
            if (adapterForHolderState != null) {
                // Removes the holder state set in initView and notifies the list before it is
                // cleared.
                adapterForHolderState.holderState = null
                listViewForHolderState.notifyHolderStateChanged()
            }
            episodePlayerActivityLayoutBinding.auiVideoListView.onCleared()
        }
        // super runs last, after every player has been stopped.
        super.onDestroy()
    }

    /**
     * Pauses and stops the player behind the holder at that position, if there is one.
     */
    private fun pauseHolderAt(position: Int) {
        val holder = EpisodeAdapter.playerOf(
            episodePlayerActivityLayoutBinding.auiVideoListView.getHolderAt(position)
        )
        if (holder != null && holder.player != null) {
            holder.player.pause()
            holder.player.stop()
        }
    }

    override fun onPause() {
        // Pending state is reset before super, while the views are still in their current state.
        resetPlaybackState()
        if (::userIdMarqueeController.isInitialized) {
            userIdMarqueeController.stop()
        }
        super.onPause()
        // Progress is saved in whole seconds, truncated. Example: 65,400 ms becomes 65.
        if (selectedEpisodeIndex >= 0 && selectedEpisodeIndex < episodeList.size) {
            val episode = episodeList[selectedEpisodeIndex]
            val progressMs = episodePlayerActivityLayoutBinding.auiVideoListView.getPlayedPosition(selectedEpisodeIndex)
            val progressSeconds = (progressMs / 1000).toInt()
            getEpisodeViewModel().recordPlay(
                PlayRecordParam(episode.episodeId, 0, progressSeconds, episode.seriesId)
            )
        }
        // Holds the list at the selection on pause, but not in landscape list mode.
        if (::episodePlayerActivityLayoutBinding.isInitialized && episodeListReady && !landscapeListModeController.fullscreen) {
            episodePlayerActivityLayoutBinding.auiVideoListView.pauseAt(selectedEpisodeIndex)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::userIdMarqueeController.isInitialized) {
            // The watermark reads the stored user id again on each resume before it restarts.
            userIdMarqueeController.setUserId(AppUtils.getString2("useId"))
            userIdMarqueeController.start()
        }
        // Stops any playback held by the aliased PlaybackController before this screen resumes its
        // own.
        FloatPlayerHolder.stopPlayback()
        goldPayDialog?.takeIf { it.isShow }?.let {
            userViewModel.refreshUserInfo()
        }
        // Uses exact equality with the shared speed and shows "1.0x" when no option matches.
        val speedOption = AppUtils.getPlaybackSpeeds().firstOrNull { it.value == GlobalState.scaleX }
        episodePlayerActivityLayoutBinding.speedView.text = speedOption?.title ?: "1.0x"
        if (::landscapeListModeController.isInitialized && !landscapeListModeController.fullscreen) {
            updateControlsVisibility(GlobalState.enabled)
        }
        // Plays the selected episode again unless an overlay, the profile panel or fullscreen mode
        // intervenes.
        restorePlaybackPosition()
        if (::episodePlayerActivityLayoutBinding.isInitialized && episodeListReady && !landscapeListModeController.fullscreen) {
            episodePlayerActivityLayoutBinding.auiVideoListView.refreshVisibleItems()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again each time the window regains focus while fullscreen.
        if (::landscapeListModeController.isInitialized && hasFocus && landscapeListModeController.fullscreen) {
            landscapeListModeController.hideSystemBars()
        }
    }

    /**
     * Registers ten observers tied to this activity's lifecycle, each wrapping an
     * EpisodePlayerCallback with a distinct number from 0 to 9.
     */
    override fun initData() {
        ServiceLocator.getRepository().episodeInteractSync.observeEvent(this, FunctionObserver(18, EpisodePlayerCallback(this, 1)))
        ServiceLocator.getRepository().rechargeEvent.observeEvent(this, FunctionObserver(18, EpisodePlayerCallback(this, 2)))
        ServiceLocator.getRepository().vipEvent.observeEvent(this, FunctionObserver(18, EpisodePlayerCallback(this, 3)))
        getEpisodeViewModel().unlockResult.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 4)))
        getEpisodeViewModel().followResult.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 5)))
        getEpisodeViewModel().seriesDetail.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 6)))
        ServiceLocator.getRepository().loginState.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 7)))
        userViewModel.userProfile.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 8)))
        getEpisodeViewModel().likeResult.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 9)))
        getEpisodeViewModel().errorMessage.observe(this, FunctionObserver(18, EpisodePlayerCallback(this, 0)))
    }

    override fun createContentView(): View {
        // Sets the same bar styling that onLandscapeExit restores.
        val bgColor = ContextCompat.getColor(this, 2131034487)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(bgColor))

        val contentView = layoutInflater.inflate(2131492994, null, false)
        // Each lookup first stores its id in missingId. The first failed lookup exits the run
        // block, and the exception below names exactly that view's resource. Example: a missing
        // toolbar leaves missingId at the toolbar's id.
        var missingId = 2131296353
        run {
            val auiVideoListView = ViewBindings.findChildViewById<AUIVideoFunctionListView>(contentView, missingId)
                ?: return@run
            missingId = 2131296485
            val clRoot = ViewBindings.findChildViewById<ConstraintLayout>(contentView, missingId) ?: return@run
            missingId = 2131296511
            val contentLayer = ViewBindings.findChildViewById<CoordinatorLayout>(contentView, missingId) ?: return@run
            // The inflated root is used both as the binding root and as flEpisodeRoot.
            val flEpisodeRoot = contentView as FrameLayout
            missingId = 2131296790
            val coverImage = ViewBindings.findChildViewById<ImageView>(contentView, missingId) ?: return@run
            missingId = 2131296791
            val guideIcon = ViewBindings.findChildViewById<ImageView>(contentView, missingId) ?: return@run
            missingId = 2131296792
            val playImage = ViewBindings.findChildViewById<ImageView>(contentView, missingId) ?: return@run
            missingId = 2131296798
            val shareImage = ViewBindings.findChildViewById<ImageView>(contentView, missingId) ?: return@run
            missingId = 2131296957
            val actionRow = ViewBindings.findChildViewById<LinearLayout>(contentView, missingId) ?: return@run
            missingId = 2131296958
            val includedContent = ViewBindings.findChildViewById<View>(contentView, missingId) ?: return@run
            // Binding the included layout throws when its own required children are missing.
            BaseContentBinding.bind(includedContent)
            missingId = 2131296960
            val progressRow = ViewBindings.findChildViewById<LinearLayout>(contentView, missingId) ?: return@run
            missingId = 2131297109
            // This view is looked up only to require that it exists; it is not kept in the
            // binding.
            ViewBindings.findChildViewById<View>(contentView, missingId) ?: return@run
            missingId = 2131297111
            val progressBar = ViewBindings.findChildViewById<LoadingProgressView>(contentView, missingId) ?: return@run
            missingId = 2131297497
            val toolbar = ViewBindings.findChildViewById<Toolbar>(contentView, missingId) ?: return@run
            missingId = 2131297608
            val titleView = ViewBindings.findChildViewById<TextView>(contentView, missingId) ?: return@run
            missingId = 2131297663
            val guideText = ViewBindings.findChildViewById<TextView>(contentView, missingId) ?: return@run
            missingId = 2131297664
            val guideHint = ViewBindings.findChildViewById<TextView>(contentView, missingId) ?: return@run
            missingId = 2131297756
            val speedView = ViewBindings.findChildViewById<TextView>(contentView, missingId) ?: return@run
            missingId = 2131297822
            val tvUserIdMarquee = ViewBindings.findChildViewById<TextView>(contentView, missingId) ?: return@run
            missingId = 2131297854
            val userIdMarqueeOverlay = ViewBindings.findChildViewById<FrameLayout>(contentView, missingId) ?: return@run
            missingId = 2131297856
            val userProfilePanel = ViewBindings.findChildViewById<FrameLayout>(contentView, missingId) ?: return@run
            missingId = 2131297885
            val maskView = ViewBindings.findChildViewById<View>(contentView, missingId) ?: return@run
            this.episodePlayerActivityLayoutBinding = EpisodePlayerActivityLayoutBinding(
                flEpisodeRoot, auiVideoListView, clRoot, contentLayer, flEpisodeRoot,
                coverImage, guideIcon, playImage, shareImage, actionRow, progressRow,
                progressBar, toolbar, titleView, guideText, guideHint, speedView,
                tvUserIdMarquee, userIdMarqueeOverlay, userProfilePanel, maskView
            )
            // Returning here skips the throw below, so it is reached only when a lookup failed.
            return flEpisodeRoot
        }
        throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(missingId))
    }

    override fun initView() {
        // ========== Controller Initialization ==========

        ContentLayerController(
            this,
            episodePlayerActivityLayoutBinding.contentLayer,
            episodePlayerActivityLayoutBinding.auiVideoListView
        )
        // Keeps the screen on while this activity's window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Block screenshots and screen recording of the player
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val clRoot = episodePlayerActivityLayoutBinding.clRoot
        // Window insets for clRoot are handled by ActivityCallbacks; requestApplyInsets asks for
        // them to be dispatched now.
        ViewCompat.setOnApplyWindowInsetsListener(clRoot, ActivityCallbacks(this, clRoot, 2))
        ViewCompat.requestApplyInsets(clRoot)
        applyTopInset(episodePlayerActivityLayoutBinding.toolbar, -1)

        // The progress bar shows until commitAdapter or onEpisodesError hides it.
        episodePlayerActivityLayoutBinding.progressBar.visibility = View.VISIBLE

        val marqueeController = MovingWatermark(
            episodePlayerActivityLayoutBinding.userIdMarqueeOverlay,
            episodePlayerActivityLayoutBinding.tvUserIdMarquee,
            EpisodePlayerAction(this, 1)
        )
        marqueeController.setUserId(AppUtils.getString2("useId"))
        userIdMarqueeController = marqueeController

        // The supplier passed in gives the controller a ContentStateView on demand.
        landscapeListModeController = FullscreenController(
            this,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            { EpisodePlayerAction(this, 3)() as ContentStateView? }
        )
        episodePlayerActivityLayoutBinding.auiVideoListView.setLandscapeListModeHost(this)
        // Back first leaves landscape list mode, and only otherwise finishes the activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() { handleBack() }
            }
        )

        episodePlayerActivityLayoutBinding.auiVideoListView.setRefreshLayoutEnable(false)
        // The clear-screen flag starts off, and the controls start visible.
        GlobalState.enabled = false
        updateControlsVisibility(false)

        episodePlayerActivityLayoutBinding.auiVideoListView.setClearScreenChangedCallback(ClickHandler(this))
        // Enable holder state before the episodes are submitted
        val listViewForHolderState = episodePlayerActivityLayoutBinding.auiVideoListView
        val adapterForHolderState = listViewForHolderState.episodeAdapter
        if (adapterForHolderState != null) {
            adapterForHolderState.holderState = EpisodeHostCallback(this)
            listViewForHolderState.notifyHolderStateChanged()
        }
        episodePlayerActivityLayoutBinding.auiVideoListView.setDoubleTapLikeEnabled(true)
        playbackController = EpisodeActionController(
            this,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            { EpisodePlayerAction(this, 4)() as List<SeriesEpisodeList> },
            { SessionManager.isLoggedIn() }
        )
        episodePlayerActivityLayoutBinding.auiVideoListView.setOnPlaybackLongPressListener(object : OnPlaybackLongPressListener {})

        episodePlayerActivityLayoutBinding.toolbar.setNavigationOnClickListener(NavigationClick(this, 0))

        // Get Intent parameters
        seriesId = intent.getStringExtra("seriesId")
            ?: intent.getStringExtra("seriesId") ?: ""
        focusCommentId = intent.getStringExtra("focusCommentId") ?: ""
        // -1 marks an absent position. Example: a missing position gives -1, then the second read
        // gives 0; a position of 3 is used directly. The result is never negative.
        initialPosition = intent.getIntExtra("position", -1)
            .takeIf { it >= 0 }
            ?: intent.getIntExtra("position", DEFAULT_INDEX).coerceAtLeast(DEFAULT_INDEX)

        // Resume playback parameters
        // Support both "resumeEpisodeId" and "episodeId"
        resumeEpisodeId = intent.getStringExtra("resumeEpisodeId")
            ?: intent.getStringExtra("episodeId")?.takeIf { it.isNotBlank() }
        // A millisecond value takes priority over the seconds extra.
        resumeProgressMs = intent.getLongExtra("resumeProgressMs", -1L)
        // If no ms value, check if progress is passed in seconds
        if (resumeProgressMs < 0) {
            val progressSeconds = intent.getIntExtra("progress", 0)
            if (progressSeconds > 0) {
                // Example: progress=90 becomes 90,000 ms.
                resumeProgressMs = progressSeconds.toLong() * 1000L
            }
        }
        preferLastWatched = intent.getBooleanExtra("preferLastWatched", true)

        // The intent position is a first guess; onEpisodesLoaded replaces it with the resume
        // index.
        selectedEpisodeIndex = initialPosition

        episodePlayerActivityLayoutBinding.shareImage.setOnClickListener(NavigationClick(this, 1))
        episodePlayerActivityLayoutBinding.speedView.setOnClickListener(NavigationClick(this, 2))

        val loopListView = episodePlayerActivityLayoutBinding.auiVideoListView
        // Looping is turned off and autoplay on, with the list setting reapplied after each
        // change.
        loopListView.loopEnabled = false
        loopListView.applyLoopSetting()
        val autoPlayListView = episodePlayerActivityLayoutBinding.auiVideoListView
        autoPlayListView.autoPlayNext = true
        autoPlayListView.applyLoopSetting()

        // Card layout mode and list callback
        val functionListView = episodePlayerActivityLayoutBinding.auiVideoListView
        // One ClickHandler serves the adapter's function list callback; other handlers below use
        // their own instances.
        val functionCallback = ClickHandler(this)
        val functionAdapter = functionListView.episodeAdapter
        if (functionAdapter != null) {
            functionAdapter.useCardLayout = true
            functionAdapter.functionListCallback = functionCallback
            functionListView.refreshVisibleItems()
        }

        // The clock starts just before the request, so logStage times are measured from the load.
        startTimeMs = SystemClock.elapsedRealtime()
        logStage("request_started", "")
        // The result arrives asynchronously; initData's observers and the load callbacks handle
        // it.
        getEpisodeViewModel().loadEpisodes(seriesId)

        // The detail sheet is built and set up right away, so hideDetailSheet and seriesSheet work
        // from here on.
        detailSheetController = SeriesSheetController(
            this,
            episodePlayerActivityLayoutBinding.contentLayer,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            getEpisodeViewModel(),
            listOf(episodePlayerActivityLayoutBinding.toolbar),
            { EpisodePlayerAction(this, 0)() },
            null,
            EpisodePlayerCallback(this, 10),
            EpisodePlayerCallback(this, 11),
            EpisodePlayerCallback(this, 12),
            EpisodePlayerCallback(this, 13)
        ).also { it.setup() }

        commentSheetController = CommentPanel(
            this,
            this,
            episodePlayerActivityLayoutBinding.contentLayer,
            episodePlayerActivityLayoutBinding.auiVideoListView,
            listOf(episodePlayerActivityLayoutBinding.toolbar),
            { EpisodePlayerAction(this, 2)() },
            null,
            null
        ).also { it.show() }

        // The playback-started listener is only installed when a comment is to be focused;
        // openFocusedComment removes it after it runs.
        if (focusCommentId.isNotBlank()) {
            episodePlayerActivityLayoutBinding.auiVideoListView.setOnEpisodePlaybackStartedListener(ClickHandler(this))
        }

        val videoListView: AUIVideoListView = episodePlayerActivityLayoutBinding.auiVideoListView
        val userProfilePanel = episodePlayerActivityLayoutBinding.userProfilePanel
        val profileController = ProfileSlideController(
            this,
            this,
            listOf(episodePlayerActivityLayoutBinding.contentLayer),
            userProfilePanel,
            supportFragmentManager,
            EpisodePlayerCallback(this, 14),
            EpisodePlayerCallback(this, 15)
        )
        // The panel starts hidden; the controller's posted runnable runs after the panel has been
        // laid out.
        userProfilePanel.visibility = View.GONE
        userProfilePanel.post(ActionRunnable(profileController, 6))
        userProfileController = profileController

        // Swipe gesture between the video list and the user profile panel
        val slideGesture = SlideGestureState(
            profileController,
            { !profileController.isOpen() },
            { episodeList.getOrNull(selectedEpisodeIndex)?.let { playbackController.userIds[it.episodeId] }.orEmpty() },
            EpisodeLambdas.slideCallback,
            CallbackDispatcher(21, this, videoListView)
        )
        val recyclerView = videoListView.recyclerView
        // The slop is filled in only when it is still 0; the second check leaves a value set by
        // the first one in place.
        if (slideGesture.touchSlop == 0) {
            slideGesture.touchSlop = ViewConfiguration.get(recyclerView.context).scaledTouchSlop
        }
        recyclerView.addOnItemTouchListener(SlideTouchListener(slideGesture))
        val profilePanelView: View = episodePlayerActivityLayoutBinding.userProfilePanel
        if (slideGesture.touchSlop == 0) {
            slideGesture.touchSlop = ViewConfiguration.get(profilePanelView.context).scaledTouchSlop
        }
        profilePanelView.setOnTouchListener(TouchListener(slideGesture, 2))

        episodeRootController = ExternalDisplayOverlay(
            this,
            this,
            episodePlayerActivityLayoutBinding.flEpisodeRoot,
            { EpisodePlayerAction(this, 6)() },
            { EpisodePlayerAction(this, 7)() }
        )

        // The guard is constructed without keeping a reference to it.
        ScreenCaptureGuard(this, this, { EpisodePlayerAction(this, 5)() })

        episodePlayerActivityLayoutBinding.auiVideoListView.setOnEpisodePlayGateListener(ClickHandler(this))
        episodePlayerActivityLayoutBinding.auiVideoListView.setOnVideoAreaSheetDismissListener(ClickHandler(this))
        episodePlayerActivityLayoutBinding.auiVideoListView.setListItemViewListener(listeners.FollowItemListener(EpisodeActionHandler(this)))
    }

    private fun handleBack() {
        // Back goes through here from the registered callback.
        if (::landscapeListModeController.isInitialized
            && landscapeListModeController.fullscreen
        ) {
            landscapeListModeController.exitFullscreen()
            return
        }
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Pending state is cleared before the new configuration is applied.
        resetPlaybackState()
        super.onConfigurationChanged(newConfig)
        // Posted so the watermark runs after the overlay has been laid out for the new
        // configuration.
        episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.post(OverlayRunnable(userIdMarqueeController, 1))
    }

    fun showEpisodeTitle(index: Int) {
        // Out-of-range indices change nothing.
        if (index >= 0 && index < episodeList.size) {
            episodePlayerActivityLayoutBinding.titleView.text = episodeList[index].title
            if (::userIdMarqueeController.isInitialized) {
                // The watermark task runs 300 ms later, after the title change.
                episodePlayerActivityLayoutBinding.userIdMarqueeOverlay.postDelayed(OverlayRunnable(userIdMarqueeController, 0), 300L)
            }
        }
    }

    fun commitAdapter(requestId: Int) {
        // Stale request ids, an already committed list or a destroyed activity end the call.
        if (requestId != requestGeneration || episodeListReady || isDestroyed) return
        val listView = episodePlayerActivityLayoutBinding.auiVideoListView
        // A list with no height yet cannot be committed. A layout listener calls again with the
        // same id. Example: the first call sees height 0 and registers the listener; a layout to
        // 1920 px calls again and passes this check.
        if (listView.height <= 0) {
            logStage(
                "adapter_committed_waiting_layout",
                "view=${listView.width}x${listView.height}"
            )
            removeLayoutChangeListener()
            val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> commitAdapter(requestId) }
            episodePlayerActivityLayoutBinding.auiVideoListView.addOnLayoutChangeListener(listener)
            layoutChangeListener = listener
            return
        }
        // Marked ready before restoring, because restorePlaybackPosition and openFocusedComment
        // both require it.
        episodeListReady = true
        // Drops any posted task and the layout listener, so later layouts do not commit again.
        cancelPendingRunnable()
        removeLayoutChangeListener()
        episodePlayerActivityLayoutBinding.progressBar.visibility = View.GONE
        showEpisodeTitle(selectedEpisodeIndex)
        logStage("adapter_committed", "adapterCount=${listView.listAdapter.itemCount}, view=${listView.width}x${listView.height}")
        // Starts playback at the pending seek or the saved position, then refreshes visible items
        // and tries the focused comment.
        restorePlaybackPosition()
        listView.refreshVisibleItems()
        openFocusedComment()
    }

    fun onEpisodesLoaded(
        details: SeriesDetails,
        episodes: List<SeriesEpisodeList>,
        resume: LocalResumeInfo,
        requestId: Int
    ) {
        // Empty lists return before clamping; with no episodes the lower bound would exceed
        // lastIndex.
        if (requestId != requestGeneration || episodes.isEmpty() || isDestroyed) return
        // Example: a resume index of 12 with 10 episodes gives 9, and -1 gives 0.
        val startIndex = resume.episodeIndex.coerceIn(DEFAULT_INDEX, episodes.lastIndex)
        val startPosition = resume.seekMs
        // Kept so restorePlaybackPosition seeks there once after the commit.
        pendingSeekMs = startPosition
        selectedEpisodeIndex = startIndex
        showEpisodeTitle(startIndex)
        if (::detailSheetController.isInitialized) {
            detailSheetController.bind(details, startIndex)
        }
        // The adapter receives the start position only when it is positive.
        if (startPosition > 0L) {
            val adapterForStartPosition = episodePlayerActivityLayoutBinding.auiVideoListView.episodeAdapter
            if (adapterForStartPosition is EpisodeAdapter) {
                adapterForStartPosition.setStartPosition(startIndex, startPosition)
            }
        }
        // Marks the list as active, so onDestroy stops trackers and saves progress.
        episodePlayerActivityLayoutBinding.auiVideoListView.idle = false
        logStage("adapter_submit_started", "episodeCount=${episodes.size}, startIndex=$startIndex")
        // A copy of the list is submitted, together with a DelayedRunnable carrying this request
        // id.
        episodePlayerActivityLayoutBinding.auiVideoListView.setEpisodes(
            episodes.toMutableList(),
            startIndex,
            DelayedRunnable(this, requestId, 0)
        )
    }

    fun onEpisodesError(message: String) {
        // The generation is bumped so commits still pending from the failed request are ignored.
        requestGeneration++
        pendingJob?.cancel(null)
        pendingJob = null
        cancelPendingRunnable()
        removeLayoutChangeListener()
        episodePlayerActivityLayoutBinding.progressBar.visibility = View.GONE
        AppUtils.showToast(message)
    }

    fun restorePlaybackPosition() {
        // While the external display overlay or the profile panel is showing, the selection is
        // held instead of played.
        if (episodeRootController?.overlayShown == true) {
            scrollToSelected(); return
        }
        if (userProfileController?.isOpen() == true) {
            scrollToSelected(); return
        }
        // Landscape list mode and an uncommitted or empty list leave playback untouched.
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        if (!::episodePlayerActivityLayoutBinding.isInitialized || !episodeListReady || episodeList.isEmpty() || selectedEpisodeIndex !in episodeList.indices) return
        // Order of preference: pending seek (consumed), then a positive played position, then -1.
        // Example: a pending 30,000 plays at 30,000 and clears it; the next restore uses a played
        // 45,000.
        val resumePosition = pendingSeekMs.takeIf { it >= 0 }?.also { pendingSeekMs = -1L }
            ?: episodePlayerActivityLayoutBinding.auiVideoListView.getPlayedPosition(selectedEpisodeIndex).takeIf { it > 0 } ?: -1L
        episodePlayerActivityLayoutBinding.auiVideoListView.playEpisode(selectedEpisodeIndex, resumePosition)
        // The same resume position is passed to the task posted after playEpisode.
        episodePlayerActivityLayoutBinding.root.post(PlaybackTask(this, resumePosition, 4))
    }

    fun resetPlaybackState() {
        // Does nothing before the views exist, so early lifecycle calls are harmless.
        if (!::episodePlayerActivityLayoutBinding.isInitialized) return
        cancelPendingFocus()
        // A pending switch takes priority and goes to the target episode; otherwise the selected
        // episode is shown and the guide is reset.
        if (pendingSwitchIndex >= 0) switchToPendingEpisode()
        else {
            listOverlayHidden = false
            pendingResumeCheck = false
            updateEpisodeListVisibility(selectedEpisodeIndex, false)
            resetCoverViews()
        }
    }

    // Members the episode list's listeners use.
    /** The page whose lock prompt was shown last; -1 once a playable page is reached. */
    var blockedPosition = -1

    /** Closes the detail sheet if it is open; true when it was. */
    fun hideDetailSheet(): Boolean =
        ::detailSheetController.isInitialized && detailSheetController.hideSheet {}

    /** The screen's views once created, else null. */
    val binding: EpisodePlayerActivityLayoutBinding?
        get() = if (::episodePlayerActivityLayoutBinding.isInitialized) episodePlayerActivityLayoutBinding else null

    // Members the series callbacks (app.comment2) use, under the names they call them.
    /** True once the episode list has been committed to the player list. */
    var initialLoad: Boolean
        get() = episodeListReady
        set(value) { episodeListReady = value }

    /** The series detail sheet once created, else null. */
    val seriesSheet: SeriesSheetController?
        get() = if (::detailSheetController.isInitialized) detailSheetController else null
    /**
     * Alias of seriesSheet; it is null until the sheet has been built.
     */
    val seriesSheetController: SeriesSheetController? get() = seriesSheet

    /** The episode to switch to once the current one is let go; -1 when none. */
    var pendingIndex: Int
        get() = pendingSwitchIndex
        set(value) { pendingSwitchIndex = value }

    /** The position the screen was opened at and the resume progress it was given (-1 none). */
    val initialEpisodeIndex: Int get() = initialPosition
    val resumeSeekMs: Long get() = resumeProgressMs

    /**
     * Same path as onEpisodesError, including invalidating in-flight requests.
     */
    fun handleLoadError(message: String) = onEpisodesError(message)

    /** True while the screen is resumed (in front of the user). */
    val isForeground: Boolean
        get() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)
}
