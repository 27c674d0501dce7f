/*
 * A vertically paged episode feed in which each page owns a player: it extends AUIVideoListView,
 * builds an EpisodeListAdapter and an AUIVideoFunctionListLayoutManager, and drives the
 * process-wide preload manager through preloadState. Episodes arrive through setEpisodes and
 * appendEpisodes, which feed episodeList, the adapter and the preload manager's queue together.
 * Page changes (onPageSelected, scrollToEpisode, switchToEpisode, playEpisode) resolve a view
 * holder, check isPlaybackAllowed and canPlayEpisode, then start the page through
 * preloadState.initAndPlay. Player callbacks (onPlayerInfo, onPlayStateChanged, onPlayerPrepared,
 * onPlaybackCompleted) update progress bars and the RecentPlayManager record while the page stays
 * current and not idle. The fields idle, currentPosition and sessionCounter are shared by all
 * these paths; pauseAll and pauseAt bump sessionCounter so that retries already posted by
 * playEpisode are dropped.
 */
package com.talvatro.tianju.ui.recommendlist

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.Lifecycle
import app.thread.BackgroundPoster
import com.aliyun.loader.MediaLoader
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerGlobalSettings
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.bumptech.glide.Glide
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.AUIVideoListCommon.adapter.AUIVideoListLayoutManager
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import diffing.EpisodeDiffCallback
import episode.EpisodeListCallback
import episode.EpisodePlayerCallbacks
import episode.EpisodePlayerTask
import app.comment2.LandscapeListModeHost
import episode.OnEpisodePlayGateListener
import episode.OnEpisodePlaybackStartedListener
import episode.OnVideoAreaSheetDismissListener
import app.comment2.PlaybackAllowedDelegate
import app.tracking.events.EpisodeTrackLambda as EpisodePlayCompleteEvent
import app.tracking.events.EpisodeTrackLambda as EpisodePlayStartEvent
import app.profile.HomeCallbacks
import app.profile.ListenerBridge
import app.util4.WatchTimeTracker as PlayTimeReporter
import history.Prefs
import history.RecentPlayManager
import history.SaveRecordTask
import app.episode.EpisodeAdapter as EpisodeListAdapter
import app.episode.EpisodeViewHolder as LandscapeEpisodeHolder
import app.episode.FunctionListViewHolder as PortraitEpisodeHolder
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.io.File
import listeners.ListItemViewListener
import display.ViewType as VideoListType
import app.player.PlayerHolder as EpisodePlayer
import app.player.PreloadManager
import app.player.PreloadHolder as PreloadManagerHolder
import app.player.PreloadListener as PreloadStatusListener
import preloading.PreloadState
import records.PlaybackPausedEvent
import analytics.Analytics as EventTracker
import episode.viewholder.BaseAdapter as BaseVideoAdapter
import episode.viewholder.EpisodeViewHolder as BaseVideoHolder
import videolist.OnPlaybackLongPressListener

open class AUIVideoFunctionListView : AUIVideoListView {

    companion object {
        const val STARTING_INDEX = 0

        /**
         * Draws a played position on a holder's seek bar. The max is first set from
         * resolveDuration when that is positive, and the progress is then clamped to the max; for
         * example, a duration of 120000 and a progress of 130000 give max 120000 and progress
         * 120000. Negative progress is ignored, and nothing is drawn while neither a duration nor
         * an earlier max is known.
         */
        @JvmStatic
        fun applyProgress(baseHolder: BaseVideoHolder, progress: Long) {
            val seekBar = baseHolder.progressBar ?: return
            if (progress < 0) return
            val duration = resolveDuration(baseHolder)
            if (duration > 0) {
                seekBar.setMax(duration.toInt())
            }
            if (seekBar.getMax() > 0) {
                seekBar.setProgress(minOf(progress, seekBar.getMax().toLong()).toInt())
            }
        }

        /**
         * Finds a page's length, preferring the bound player's duration when it is positive, then
         * the seek bar's current max (set earlier by applyProgress, applyProgressAt or
         * updateBufferedProgress), and otherwise 0, which callers treat as unknown.
         */
        @JvmStatic
        fun resolveDuration(baseHolder: BaseVideoHolder): Long {
            val p = EpisodeListAdapter.playerOf(baseHolder)
            if (p != null) {
                val player = p.player
                if (player != null) {
                    val duration = player.duration
                    if (duration > 0L) {
                        return duration
                    }
                }
            }
            val seekBar = baseHolder.progressBar
            if (seekBar != null && seekBar.getMax() > 0) {
                return seekBar.getMax().toLong()
            }
            return 0L
        }
    }

    /**
     * Kept so that onCleared can clear Glide's memory cache for the same context.
     */
    @JvmField
    val hostContext: Context

    /**
     * Holds the shared preload manager in its player field along with initPosition, the page the
     * preload window was last centred on, and starts pages through initAndPlay; onCleared sets
     * player to null, and playEpisode puts the shared manager back.
     */
    @JvmField
    val preloadState: PreloadState

    /**
     * The preload manager is a process-wide singleton, so each new list resets it before use:
     * queued work is cancelled, the old loader's status listener is detached, the episode and
     * pending queues are emptied, and a fresh MediaLoader gets a listener bound to this manager.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        hostContext = context
        val state = PreloadState()
        val manager = PreloadManagerHolder.shared
        state.player = manager
        Log.i("[AUI]AliPlayerPreload", "[API][INIT]")
        Log.i("[AUI]AliPlayerPreload", "[API][RELEASE]")
        manager.cancelAll()
        val loader = manager.loader
        if (loader != null) {
            loader.setOnLoadStatusListener(null)
            manager.loader = null
        }
        // Reset to -1 here in the same way setEpisodes and switchToEpisode do before calling
        // moveTo.
        manager.currentIndex = -1
        manager.episodes.clear()
        manager.pending.clear()
        val newLoader = MediaLoader.getInstance()
        manager.loader = newLoader
        newLoader.setOnLoadStatusListener(PreloadStatusListener(manager))
        // The player's local cache is turned on only when Glide can give its photo cache
        // directory, and it then shares that directory; with a null directory, only the clear
        // settings below are applied.
        val cacheDir: File? = Glide.getPhotoCacheDir(context)
        if (cacheDir != null) {
            AliPlayerGlobalSettings.enableLocalCache(true, 10240, cacheDir.absolutePath)
        }
        AliPlayerGlobalSettings.setCacheFileClearConfig(43200L, 20480L, 0L)
        preloadState = state
        // The adapter and layout manager exist from here on, so the screens' setup finds them.
        listAdapter
    }

    /**
     * Assigned in createAdapter. Several methods unwrap it with !!, so they assume the base list
     * has already asked for its adapter.
     */
    @JvmField
    var episodeAdapter: EpisodeListAdapter? = null

    /**
     * Assigned in createLayoutManager. Its pageSnap and modeSnap hold a target page while data
     * resets or jumps settle, with -1 meaning no target.
     */
    @JvmField
    var layoutManager: AUIVideoFunctionListLayoutManager? = null

    /**
     * Every item callback near the end of the class forwards here; with null, these callbacks do
     * nothing and isEpisodeLiked returns false.
     */
    @JvmField
    var listItemListener: ListItemViewListener? = null

    /**
     * Read by showOverlay, which casts it to EpisodePlayerCallbacks to reach the activity, so any
     * listener set here must be of that type.
     */
    @JvmField
    var playbackStartedListener: OnEpisodePlaybackStartedListener? = null

    /**
     * When null, canPlayEpisode allows every page; otherwise it must be an EpisodePlayerCallbacks,
     * whose activity decides which episodes may play.
     */
    @JvmField
    var episodePlayGateListener: OnEpisodePlayGateListener? = null

    /**
     * Asked first by onTogglePlay while the detail sheet is expanded; a true answer uses up the
     * tap.
     */
    @JvmField
    var videoAreaSheetDismissListener: OnVideoAreaSheetDismissListener? = null

    /**
     * Checked by isPlaybackAllowed, which casts it to HomeCallbacks.
     */
    @JvmField
    var playbackAllowedDelegate: PlaybackAllowedDelegate? = null

    @JvmField
    var landscapeListModeHost: LandscapeListModeHost? = null

    // Player state
    @JvmField
    var idle: Boolean = true

    /**
     * The loop setting the user chose; applyLoopSetting sends it to the player pool, but forces
     * looping while autoPlayNext is on and the detail sheet is open.
     */
    @JvmField
    var loopEnabled: Boolean = true

    /**
     * Only when this is true does onPlaybackCompleted move on to the next page or restart the
     * current one.
     */
    @JvmField
    var autoPlayNext: Boolean = false

    // Session tracking
    @JvmField
    var sessionCounter: Int = 0

    // Sheet state
    @JvmField
    var detailSheetExpanded = false

    /**
     * Sheet progress; applyDetailSheetOffset clamps it to 0..1, and updateSheetState treats 0.001
     * or less as closed.
     */
    @JvmField
    var detailSheetOffset: Float = 0f

    /**
     * Picks the shrink rule in applyDetailSheetOffset: when true the video loses exactly
     * videoHeight, otherwise it shrinks to 45% of the available height.
     */
    @JvmField
    var fillVideoArea: Boolean = false

    /**
     * The pixels the video gives up at full sheet offset when fillVideoArea is set.
     */
    @JvmField
    var videoHeight: Int = 0

    /**
     * The height the video can use; 0 or less makes applyDetailSheetOffset measure the page's item
     * view and then the screen.
     */
    @JvmField
    var videoAreaHeight: Int = 0

    // The detail and comment sheets' names for the sheet layout state above (SeriesSheetController,
    // BottomSheetController): the sheet's progress, the height the video gives up, the area it
    // keeps, and whether the page plays (a playing page shrinks by exactly the sheet's height).
    var detailSheetProgress: Float get() = detailSheetOffset; set(v) { detailSheetOffset = v }
    var detailProgress: Float get() = detailSheetOffset; set(v) { detailSheetOffset = v }
    var detailSheetPeekHeight: Int get() = videoHeight; set(v) { videoHeight = v }
    var detailSheetHeight: Int get() = videoHeight; set(v) { videoHeight = v }
    var detailContentHeight: Int get() = videoAreaHeight; set(v) { videoAreaHeight = v }
    var playerPlaying: Boolean get() = fillVideoArea; set(v) { fillVideoArea = v }
    var detailHolderPlaying: Boolean get() = fillVideoArea; set(v) { fillVideoArea = v }
    /**
     * These two names, like the four holder lookups below, are plain forwards to one method each.
     */
    fun applyDetailSheetLayout(position: Int) = applyDetailSheetOffset(position)
    fun applyDetailProgress(position: Int) = applyDetailSheetOffset(position)
    fun setOverlayAlpha(alpha: Float, position: Int) = setHolderAlpha(alpha, position)
    fun findViewHolderAt(position: Int) = getHolderAt(position)
    fun findHolderAt(position: Int) = getHolderAt(position)
    fun findHolder(position: Int) = getHolderAt(position)
    fun viewHolderAt(position: Int) = getHolderAt(position)
    val dataList: List<SeriesEpisodeList> get() = episodeList
    /**
     * Forwards to applySeriesStateAll, which animates the change only on the current page.
     */
    fun updateHoldersState(seriesId: String, count: Int, collected: Boolean, animate: Boolean) =
        applySeriesStateAll(seriesId, count, collected, animate)

    /** The selected page; assigning it (even the same value) re-applies it to the visible pages. */
    var selectedPosition: Int
        /**
         * Java callers see the accessors as currentSelection and applySelection, because a
         * generated getSelectedPosition would clash with the getSelectedPosition function declared
         * below.
         */
        @JvmName("currentSelection") get() = currentPosition
        @JvmName("applySelection") set(v) {
            currentPosition = v
            refreshVisibleItems()
        }

    /**
     * Set by scrollToEpisode until its rebind runnable runs; while it is set, onPageSelected
     * returns early, so the jump's own selection does not start playback a second time.
     */
    @JvmField
    var programmaticScroll = false

    /**
     * Set by scrollToEpisode and cleared by the adapter's onItemsBound callback; while it is set,
     * playEpisode returns without doing anything.
     */
    @JvmField
    var pendingScrollTo = false

    /**
     * Tells the base list which layout variant this is.
     */
    override fun getViewType(): VideoListType = VideoListType.FUNCTION_LIST

    /**
     * The adapter is also kept in episodeAdapter so this class can reach its player map, player
     * pool and mode flags.
     */
    override fun createAdapter(): BaseVideoAdapter {
        episodeAdapter = EpisodeListAdapter(EpisodeDiffCallback(10))
        return episodeAdapter!!
    }

    /**
     * Both snap targets start at -1, meaning none; setEpisodes and scrollToEpisode set them to a
     * page, and onPageSelected clears pageSnap once a page is chosen.
     */
    override fun createLayoutManager(): AUIVideoListLayoutManager {
        val manager = AUIVideoFunctionListLayoutManager()
        manager.apply {
            modeSnap = -1
            pageSnap = -1
            verticalScrollEnabled = true
        }
        layoutManager = manager
        return manager
    }

    /**
     * The start page is clamped into range before anything else: with 5 episodes, an
     * initialPosition of 9 becomes 4 and -2 becomes 0. The layout manager's snap targets and the
     * preload window are moved to it first, and the base list then binds the data. An empty list
     * skips the reset but is still handed on. The loop setting is applied again at the end so the
     * pool's players follow loopEnabled.
     */
    override fun setEpisodes(episodes: MutableList<SeriesEpisodeList>, initialPosition: Int, itemListener: EpisodeListCallback?
    ) {
        if (episodes.isNotEmpty()) {
            val safePosition = maxOf(0, minOf(initialPosition, episodes.size - 1))
            layoutManager?.apply {
                pageSnap = safePosition
                modeSnap = safePosition
            }
            // Reset preload soft window on data reset
            preloadState.initPosition = safePosition
            val manager = preloadState.player as PreloadManager?
            if (manager != null) {
                // The manager is shared, and every change to its index or queue in this class
                // happens under its own lock.
                synchronized(manager) {
                    manager.currentIndex = -1
                    manager.moveTo(safePosition)
                }
            }
        }
        super.setEpisodes(episodes, initialPosition, itemListener)
        // The preload state gets the same list object the base list was given.
        preloadState.doepisodeList(episodes)
        applyLoopSetting()
    }

    override fun replaceEpisodes(episodes: MutableList<SeriesEpisodeList>) {
        throw NullPointerException()
    }

    /**
     * Ends a load-more round: the new episodes go onto the end of episodeList and the adapter is
     * given a copy of the whole list, so it never holds the list this method keeps changing. The
     * same episodes are then added to the preload queue under the manager's lock. An empty batch
     * still resubmits the list.
     */
    fun appendEpisodes(newEpisodes: MutableList<SeriesEpisodeList>) {
        isLoadingMore = false
        episodeList.addAll(episodeList.size, newEpisodes)
        listAdapter.submitList(ArrayList(episodeList))
        // Sync to preload player
        val manager = preloadState.player as PreloadManager?
        if (manager != null) {
            synchronized(manager) {
                manager.episodes.addAll(newEpisodes)
                Log.i("[AUI]AliPlayerPreload", "[API][ADD][" + manager.episodes + "]")
            }
        }
    }

    /**
     * Points RecentPlayManager at the episode on the given page without saving anything yet. A
     * change of episode flushes the previous record and resets its save state; a change of series
     * also clears the series fields; new ids start at progress 0. For example, going from episode
     * A to episode B of the same series flushes A, keeps the title, and sets B with progress 0.
     * Only non-blank titles and covers and positive episode numbers are copied in.
     */
    fun recordCurrentEpisode(position: Int) {
        val e = episodeList.getOrNull(position) as SeriesEpisodeList? ?: return
        val seriesVo: SeriesListBean? = e.seriesVo
        val seriesTitle = seriesVo?.title ?: ""
        val coverUrl = seriesVo?.coverUrl ?: ""
        val csid = e.seriesId
        val epid = e.episodeId
        val epNo = e.episodeNumber
        val ptype = "manju"
        if (RecentPlayManager.seriesId != csid || RecentPlayManager.episodeId != epid) {
            RecentPlayManager.flush()
            RecentPlayManager.onRecordCallback = null
            RecentPlayManager.lastSavedAt = 0L
        }
        if (RecentPlayManager.seriesId != csid) {
            RecentPlayManager.seriesTitle = ""
            RecentPlayManager.coverUrl = ""
            RecentPlayManager.episodeNumber = 0
            RecentPlayManager.contentType = ""
        }
        if (RecentPlayManager.seriesId != csid || RecentPlayManager.episodeId != epid) {
            RecentPlayManager.seriesId = csid
            RecentPlayManager.episodeId = epid
            RecentPlayManager.progressSeconds = 0
        }
        if (seriesTitle.isNotBlank()) RecentPlayManager.seriesTitle = seriesTitle
        if (coverUrl.isNotBlank()) RecentPlayManager.coverUrl = coverUrl
        if (epNo > 0) RecentPlayManager.episodeNumber = epNo
        if (ptype.isNotBlank()) RecentPlayManager.contentType = ptype
        val epidSnapshot = epid
        // Deferred recording of the play start. It does nothing if the page no longer holds the
        // captured episode, if the manager has moved to another episode, or if no user id is
        // stored; otherwise it starts a session, saves locally, schedules one save and tracks
        // EpisodePlayStart.
        RecentPlayManager.onRecordCallback = Runnable {
            val cur = episodeList.getOrNull(position) as SeriesEpisodeList? ?: return@Runnable
            if (cur.episodeId != epidSnapshot) return@Runnable
            if (RecentPlayManager.seriesId != csid || RecentPlayManager.episodeId != epidSnapshot) return@Runnable
            val userId = Prefs.getString("useId")
            if (userId.isBlank()) return@Runnable
            RecentPlayManager.startSession()
            RecentPlayManager.isRecording = true
            RecentPlayManager.saveLocal()
            val handler = RecentPlayManager.handler
            val runnable = RecentPlayManager.saveRunnable
            // Removing before posting keeps at most one delayed save waiting.
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 1000)
            val recentSeriesId = RecentPlayManager.seriesId ?: ""
            val recentEpisodeId = RecentPlayManager.episodeId.orEmpty()
            val recentSeriesTitle = RecentPlayManager.seriesTitle
            val recentEpisodeNumber = RecentPlayManager.episodeNumber
            EventTracker.track(
                "EpisodePlayStart",
                EpisodePlayStartEvent(recentSeriesId,
                    recentSeriesTitle,
                    recentEpisodeId,
                    recentEpisodeNumber)
            )
        }
    }

    /**
     * The pay gate for a page. With no gate listener, every page may play. Otherwise the episode
     * is looked up in the activity's list: an allowed episode clears blockedPosition, while a
     * blocked one shows the pay dialog only when blockedPosition is not already that page. For
     * example, when page 7 is blocked, the first call shows the dialog and later calls for page 7
     * just return false. A position the activity does not have is allowed.
     */
    fun canPlayEpisode(position: Int): Boolean {
        val listener = episodePlayGateListener ?: return true
        var allowed = true
        val activity = (listener as EpisodePlayerCallbacks).activity
        val episode = activity.episodeList.getOrNull(position) as SeriesEpisodeList?
        if (episode != null) {
            if (episode.isAllowPlay) {
                activity.blockedPosition = -1
            } else {
                if (activity.blockedPosition != position) {
                    activity.blockedPosition = position
                    activity.showGoldPayDialog(position)
                }
                allowed = false
            }
        }
        return allowed
    }

    // Shrinks the video area below the status bar while the detail sheet is dragged open.
    fun applyDetailSheetOffset(position: Int) {
        // A page that is not laid out yet can still be reached through getCurrentHolder when it is
        // the current one.
        var baseHolder = getHolderAt(position)
        if (baseHolder == null && position == currentPosition) {
            baseHolder = getCurrentHolder()
        }
        baseHolder ?: return
        val offset = detailSheetOffset
        val fill = fillVideoArea
        val shrinkHeight = videoHeight
        var areaHeight = videoAreaHeight
        val videoView = baseHolder.contentFrame ?: return
        // The height used falls back from the stored area to the measured item view and then to
        // the screen height.
        if (areaHeight <= 0) {
            areaHeight = baseHolder.itemView.height
        }
        if (areaHeight <= 0) {
            areaHeight = baseHolder.itemView.resources.displayMetrics.heightPixels
        }
        val fraction = maxOf(0.0f, minOf(1.0f, offset))
        var videoParams: ConstraintLayoutParams? = null
        // A hardware layer is used only while the sheet is part-way open, and is removed at either
        // end.
        if (fraction > 0.0f && fraction < 1.0f) {
            videoView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            videoView.setLayerType(View.LAYER_TYPE_NONE, null)
        }
        // The status bar height comes from the window insets, else from the platform's
        // status_bar_height dimension, else 0.
        val rootInsets = ViewCompat.getRootWindowInsets(baseHolder.itemView)
        val statusBarHeight: Int
        if (rootInsets != null) {
            statusBarHeight = rootInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        } else {
            val identifier = baseHolder.itemView.resources.getIdentifier("status_bar_height", "dimen", "android")
            statusBarHeight = if (identifier > 0) baseHolder.itemView.resources.getDimensionPixelSize(identifier) else 0
        }
        val topOffset = (statusBarHeight * fraction).toInt()
        val baseHeight = maxOf(0, areaHeight - topOffset)
        val fullHeight: Float
        val shrinkBy: Float
        // Worked example: with an area of 2000, a status bar of 100 and an offset of 0.5,
        // topOffset is 50 and baseHeight is 1950. With fill and a videoHeight of 600, the target
        // is 1950 - 300 = 1650. Without fill, shrinkBy is 1950 - 877 = 1073 and the target is
        // 1413; at an offset of 1 this reaches 877, which is 45% of 1950.
        if (fill) {
            fullHeight = baseHeight.toFloat()
            shrinkBy = shrinkHeight.toFloat()
        } else {
            fullHeight = baseHeight.toFloat()
            shrinkBy = (baseHeight - (0.45f * fullHeight).toInt()).toFloat()
        }
        val targetHeight = maxOf(0, (fullHeight - shrinkBy * fraction).toInt())
        if (videoView != null) {
            val layoutParams = videoView.layoutParams
            if (layoutParams is ConstraintLayoutParams) {
                videoParams = layoutParams
            }
        }
        if (videoParams != null) {
            // The original bottom anchor is saved only once, before the first change, so
            // resetHolderLayout can restore it; later drag steps would otherwise save the unset
            // value written below.
            if (!baseHolder.videoLayoutSaved) {
                baseHolder.savedVideoBottomToBottom = videoParams.bottomToBottom
                baseHolder.videoLayoutSaved = true
            }
            // The video is pinned to the parent's top (0 is the parent id), with its bottom anchor
            // unset (-1) and an explicit height, so it shrinks downward from below the status bar.
            videoParams.topToTop = 0
            videoParams.bottomToBottom = -1
            videoParams.verticalBias = 0.0f
            videoParams.topMargin = maxOf(0, topOffset)
            videoParams.height = maxOf(0, targetHeight)
            videoView.translationY = 0.0f
            videoView.layoutParams = videoParams
        }
        val seekBar = baseHolder.progressBar
        // The progress bar moves only on holders where progressFollowsVideo is set. Above an
        // offset of 0.01 its original anchors are saved once and it is hung below another view in
        // the layout; at 0.01 or less the saved anchors are put back.
        if (seekBar != null && baseHolder.progressFollowsVideo && seekBar.layoutParams is ConstraintLayoutParams) {
            val progressParams = seekBar.layoutParams as ConstraintLayoutParams
            if (fraction > 0.01f) {
                if (!baseHolder.progressLayoutSaved) {
                    baseHolder.savedProgressBottomToTop = progressParams.bottomToTop
                    baseHolder.savedProgressTopToBottom = progressParams.topToBottom
                    baseHolder.progressLayoutSaved = true
                }
                progressParams.bottomToTop = -1
                progressParams.bottomToBottom = -1
                progressParams.topToBottom = 2131296650
                progressParams.topMargin = 0
            } else if (baseHolder.progressLayoutSaved) {
                progressParams.topToBottom = baseHolder.savedProgressTopToBottom
                progressParams.bottomToTop = baseHolder.savedProgressBottomToTop
                progressParams.bottomToBottom = -1
                baseHolder.progressLayoutSaved = false
            }
            seekBar.layoutParams = progressParams
        }
        // Asks for a new layout so the changed parameters are measured.
        videoView.requestLayout()
    }

    /**
     * Jumps straight to a page, where only negative targets are clamped. Playback is held back
     * until the adapter reports its items bound, and page selection is held back until the rebind
     * below has been posted. The visible pages are rebound with the new landscape flag, and then
     * onPageSelected runs once for the target.
     */
    fun scrollToEpisode(position: Int, landscapeList: Boolean) {
        val adapter = episodeAdapter ?: return
        pendingScrollTo = true
        // Replaces any earlier callback, so only the latest jump's binding clears the flag.
        adapter.onItemsBound = {
            pendingScrollTo = false
        }
        val safeTarget = maxOf(0, position)
        programmaticScroll = true
        currentPosition = safeTarget
        layoutManager?.apply {
            pageSnap = safeTarget
            modeSnap = safeTarget
        }
        jumpToPosition(safeTarget)

        val target = episodeAdapter!!
        // programmaticScroll has to be cleared before onPageSelected, which otherwise returns
        // early.
        val onRebound = Runnable {
            programmaticScroll = false
            onPageSelected(safeTarget)
        }
        target.landscapeList = landscapeList
        target.rebinding = true
        target.relayoutPending = true
        val recycler = target.recyclerView
        // Only the visible range is rebound when a LinearLayoutManager can report it; otherwise
        // every item is.
        if (recycler != null && recycler.layoutManager is LinearLayoutManager) {
            val lm = recycler.layoutManager as LinearLayoutManager
            var firstVisible = lm.findFirstVisibleItemPosition()
            val lastVisible = lm.findLastVisibleItemPosition()
            if (firstVisible >= 0 && lastVisible >= 0) {
                while (firstVisible <= lastVisible) {
                    target.notifyItemChanged(firstVisible)
                    firstVisible++
                }
            } else {
                target.notifyDataSetChanged()
            }
        } else {
            target.notifyDataSetChanged()
        }
        val postTarget = target.recyclerView
        if (postTarget != null) {
            // The rebind flags are cleared and the page selected in a post to the recycler; with
            // no recycler this happens at once.
            postTarget.post {
                target.rebinding = false
                target.relayoutPending = false
                onRebound.run()
            }
        } else {
            target.rebinding = false
            target.relayoutPending = false
            onRebound.run()
        }
    }

    /**
     * Starts or resumes a page from the feed. When the screen may not play, every player is
     * paused; during a pending jump nothing happens. A page that is not laid out yet is retried
     * once in a post. The retry keeps the sessionCounter value from now: if pauseAll runs first
     * and moves it from 3 to 4, the retry is dropped.
     */
    fun playEpisode(position: Int, existingProgress: Long) {
        if (!isPlaybackAllowed()) {
            pauseAll()
            return
        }
        if (pendingScrollTo) return

        idle = false
        currentPosition = position
        // onCleared sets the player to null, so the shared manager is put back before use.
        if (preloadState.player == null) {
            preloadState.player = PreloadManagerHolder.shared
        }
        val existingHolder = getHolderAt(position)
        if (existingHolder != null) {
            startPlayback(position, existingProgress, existingHolder)
            return
        }
        // The holder is not laid out yet; retry once the list has settled, unless a newer session started.
        val enqueueSessionId = sessionCounter
        recyclerView.post {
            if (enqueueSessionId != sessionCounter) return@post
            if (!isPlaybackAllowed()) return@post
            val liveHolder = getHolderAt(position)
            if (liveHolder != null) startPlayback(position, existingProgress, liveHolder)
        }
    }

    /**
     * Pauses the page's player through refreshHolder and shows the pause icon; the holder may be
     * null.
     */
    fun stopPlaybackAt(position: Int, holder: BaseVideoHolder?) {
        refreshHolder(position)
        holder?.setPauseIconVisible(true)
    }

    /**
     * Starts playback on a laid-out page. Without a bound player, initAndPlay does the whole
     * start. With one, the resume point is existingProgress, or the player's own position when
     * that is negative. A seek happens only for a positive resume point when the player sits at 0
     * or is more than 800 ms away: resuming at 10000 with the player at 9500 does not seek, but
     * with the player at 0 it does. The player is started only if it has not started or completed
     * and is not playing.
     */
    fun startPlayback(position: Int, existingProgress: Long, holder: BaseVideoHolder) {
        if (!isPlaybackAllowed()) { pauseAll(); return }
        if (!canPlayEpisode(position)) { stopPlaybackAt(position, holder); return }
        val p = EpisodeListAdapter.playerOf(holder) ?: run {
            preloadState.initAndPlay(position, holder)
            return
        }
        p.pausedByUser = false
        var resumePosition = existingProgress
        if (resumePosition < 0) resumePosition = p.getCurrentPosition()
        val current = p.getCurrentPosition()
        val alreadyPositioned = !(resumePosition > 0 && (current <= 0 || Math.abs(current - resumePosition) > 800))
        // This is read before initAndPlay runs; pausedByUser was cleared just above, so started
        // and completed decide it.
        val alreadyRunning = p.started || p.completed || p.pausedByUser
        preloadState.initAndPlay(position, holder)
        if (!alreadyPositioned) {
            p.player?.seekTo(resumePosition, EpisodePlayer.SEEK_MODE)
        }
        if (!alreadyRunning && !p.isPlaying()) p.start()
        holder.setPauseIconVisible(false)
        p.ensureRendering()
        updateHolderControls(position)
        // Landscape holders show the position on their own controls, and others on the seek bar.
        if (holder is LandscapeEpisodeHolder) holder.controls?.setPlaybackPosition(resumePosition)
        else applyProgress(holder, resumePosition)
        recyclerView.post { hideCover(position) }
    }

    /**
     * Switches the current page to the given position, rebinding its player. The page's
     * EpisodePlayer gets a pooled player acquired under the key episode_pos_<position>, with its
     * first-frame and user-pause flags cleared, and is wired to whichever holder type is laid out
     * there. The preload window is then moved to the page, and playback starts at once, or in a
     * post if the holder does not exist yet.
     */
    fun switchToEpisode(position: Int) {
        if (!canPlayEpisode(position)) {
            stopPlaybackAt(position, getHolderAt(position))
            return
        }
        idle = false
        currentPosition = position
        val adapter = episodeAdapter
        val pool = adapter?.playerPool
        // The bounds check covers the adapter's current list, which is what this block reads from.
        if (adapter != null && pool != null && position >= 0 && position < adapter.itemCount) {
            val episode = adapter.currentList.get(position) as SeriesEpisodeList
            val player = pool.acquire("episode_pos_$position")
            val p = adapter.players.get(position) as EpisodePlayer?
            if (p != null) {
                p.dataSource = null
                p.pausedByUser = false
                p.renderedFirstFrame = false
                p.bind(player, episode)
                val recycler = adapter.recyclerView
                if (recycler != null) {
                    val viewHolder = recycler.findViewHolderForAdapterPosition(position)
                    if (viewHolder is PortraitEpisodeHolder) {
                        val seekBar = viewHolder.progressBar
                        if (seekBar != null) {
                            // A rebound portrait page starts with an empty buffer bar and no drag
                            // in progress.
                            seekBar.bufferedValue = 0
                            seekBar.tracking = false
                            seekBar.invalidate()
                        }
                        viewHolder.playerController = p
                        p.listener = ListenerBridge(viewHolder)
                        viewHolder.bindPlayer(player, episode, adapter.landscapeList, false)
                    } else if (viewHolder is LandscapeEpisodeHolder) {
                        viewHolder.bindController(p)
                        viewHolder.bindPlayer(player, episode, false)
                    }
                }
            }
        }
        preloadState.initPosition = position
        val manager = preloadState.player as PreloadManager?
        if (manager != null) {
            synchronized(manager) {
                manager.currentIndex = -1
                manager.moveTo(position)
            }
        }
        val holder = getHolderAt(position)
        if (holder == null) {
            recyclerView.post {
                val liveHolder = getHolderAt(position)
                if (liveHolder != null) preloadState.initAndPlay(position, liveHolder)
            }
            return
        }
        // The holder is bound to the episode again before playback so it shows this page's data.
        if (position >= 0 && position < episodeList.size) {
            holder.bindEpisode(episodeList[position] as SeriesEpisodeList)
        }
        preloadState.initAndPlay(position, holder)
        recyclerView.post { syncProgress(position) }
    }

    /**
     * Plays the page again from 0 and resets its progress bar, after the pay gate allows it; it is
     * used when playback completes with no next page.
     */
    fun restartPlayback(position: Int) {
        if (!canPlayEpisode(position)) { stopPlaybackAt(position, getHolderAt(position)); return }
        val holder = getHolderAt(position) ?: (if (position == currentPosition) getCurrentHolder() else null) ?: return
        val p = EpisodeListAdapter.playerOf(holder)
        p?.player?.seekTo(0, EpisodePlayer.SEEK_MODE)
        p?.start()
        holder.setPauseIconVisible(false)
        applyProgress(holder, 0)
    }

    /**
     * Treats a page with no player, or a player that is not playing, as paused.
     */
    fun updatePlayingState(position: Int) {
        val holder = getHolderAt(position) ?: if (position == currentPosition) getCurrentHolder() else null
        val p = EpisodeListAdapter.playerOf(holder)
        updateHolderPlaying(position, p == null || !p.isPlaying())
    }

    /**
     * Undoes applyDetailSheetOffset for one page: the video's height goes back to wrap content
     * (-2), its bottom anchor to the saved value and its bias to 0.5, so it is centred again. The
     * progress bar's saved anchors are restored, the page is made fully opaque, and portrait pages
     * are expanded.
     */
    fun resetHolderLayout(position: Int) {
        var holder = getHolderAt(position)
        if (holder == null && position == currentPosition) {
            holder = getCurrentHolder()
        }
        holder ?: return
        // The saved flags are cleared so the next drag step captures the current anchors again;
        // the progress bar's flag only once its saved anchors are put back below.
        holder.videoLayoutSaved = false
        val videoView = holder.contentFrame
        if (videoView != null) {
            var videoParams: ConstraintLayoutParams? = null
            videoView.setLayerType(View.LAYER_TYPE_NONE, null)
            holder.videoLayoutSaved = false
            if (videoView != null) {
                val layoutParams = videoView.layoutParams
                if (layoutParams is ConstraintLayoutParams) {
                    videoParams = layoutParams
                }
            }
            if (videoParams != null) {
                videoParams.height = -2
                videoParams.topToTop = 0
                videoParams.bottomToBottom = holder.savedVideoBottomToBottom
                videoParams.topMargin = 0
                videoParams.verticalBias = 0.5f
                videoView.translationY = 0.0f
                videoView.layoutParams = videoParams
            }
            val seekBar = holder.progressBar
            if (seekBar != null && seekBar.layoutParams is ConstraintLayoutParams) {
                val progressParams = seekBar.layoutParams as ConstraintLayoutParams
                if (holder.progressLayoutSaved) {
                    progressParams.topToBottom = holder.savedProgressTopToBottom
                    progressParams.bottomToTop = holder.savedProgressBottomToTop
                    progressParams.bottomToBottom = -1
                    holder.progressLayoutSaved = false
                }
                // Assigning the params again makes the bar take the edited anchors.
                seekBar.layoutParams = seekBar.layoutParams
            }
            videoView.requestLayout()
            holder.applyAlpha(1f)
        }
        setHolderAlpha(1f, position)
        (holder as? PortraitEpisodeHolder)?.setCollapsed(false)
    }

    /**
     * Lays out one page to match the sheet. While the sheet is expanded and past 0.001, the video
     * shrinks, the page fades to 1 minus the offset (an offset of 0.3 gives an alpha of 0.7), and
     * portrait pages collapse; otherwise the page is fully reset.
     */
    fun updateSheetState(position: Int) {
        if (detailSheetExpanded && !(detailSheetOffset <= 0.001f)) {
            applyDetailSheetOffset(position)
            val alpha = maxOf(0f, minOf(1f, 1f - detailSheetOffset))
            setHolderAlpha(alpha, position)
            (getHolderAt(position) as? PortraitEpisodeHolder)?.setCollapsed(true)
        } else {
            resetHolderLayout(position)
        }
    }

    fun setHolderAlpha(alpha: Float, position: Int) {
        val holder = getHolderAt(position) ?: if (position == currentPosition) getCurrentHolder() else null
        holder?.applyAlpha(alpha)
    }

    /**
     * A page with no laid-out holder is reached through the adapter's player map by position; with
     * neither, nothing changes.
     */
    fun setPlaybackSpeed(speed: Float, position: Int) {
        var p = EpisodeListAdapter.playerOf(getHolderAt(position))
        if (p == null) {
            val adapter = episodeAdapter
            if (adapter != null) {
                p = adapter.players.get(position) as EpisodePlayer?
            }
        }
        p?.player?.setSpeed(speed)
    }

    /**
     * Only holders that are attached as children of the recycler are reset.
     */
    fun resetChildHolders() {
        val recycler = recyclerView ?: return
        var index = 0
        while (index < recycler.childCount) {
            val childHolder = recycler.getChildViewHolder(recycler.getChildAt(index))
            if (childHolder is BaseVideoHolder) {
                childHolder.resetState()
            }
            index++
        }
    }

    /**
     * Stops the whole feed. The session count is bumped first so posted retries are dropped.
     * Progress is saved and the record flushed only on the move from playing to idle, so a second
     * call does not save again. Every EpisodePlayer in the adapter and every AliPlayer in the pool
     * is paused, the latter under the pool's lock. The current page's icon then shows pause only
     * if the user paused it.
     */
    fun pauseAll() {
        resetChildHolders()
        sessionCounter++
        val wasPlaying = !idle
        idle = true
        if (wasPlaying) {
            PlayTimeReporter.stopTracking()
            saveProgress(currentPosition)
            RecentPlayManager.flush()
        }
        episodeAdapter?.let { adapter ->
            for (i in 0 until adapter.players.size()) {
                (adapter.players.valueAt(i) as EpisodePlayer?)?.let { holder -> holder.pause() }
            }
            val pool = adapter.playerPool
            if (pool != null) {
                synchronized(pool.players) {
                    val iterator = pool.players.values.iterator()
                    while (iterator.hasNext()) {
                        val player = iterator.next() as AliPlayer?
                        player?.pause()
                    }
                }
            }
        }
        refreshHolder(currentPosition)
        updateHolderPlaying(currentPosition, true)
    }

    /**
     * Does the same bookkeeping as pauseAll but pauses only the given page's player.
     */
    fun pauseAt(position: Int) {
        resetChildHolders()
        sessionCounter++
        val wasPlaying = !idle
        idle = true
        if (wasPlaying) {
            PlayTimeReporter.stopTracking()
            saveProgress(position)
            RecentPlayManager.flush()
        }
        refreshHolder(position)
    }

    /**
     * Copies the adapter's progressFollowsVideo flag to each visible holder and lays it out again;
     * this requires the adapter to exist.
     */
    fun updateVisibleHolders() {
        val lm = layoutManager ?: return
        var firstIndex = lm.findFirstVisibleItemPosition()
        val lastIndex = lm.findLastVisibleItemPosition()
        if (firstIndex < 0 || lastIndex < 0) return
        while (firstIndex <= lastIndex) {
            val h = getHolderAt(firstIndex)
            if (h != null) {
                h.progressFollowsVideo = episodeAdapter!!.progressFollowsVideo
                h.updateLayout()
            }
            firstIndex++
        }
    }

    /**
     * Only while the page is really playing is an EpisodePlayerTask posted to the activity's
     * player container; a negative position means the current page.
     */
    fun showOverlay(position: Int) {
        val resolved = if (position < 0) currentPosition else position
        val listener = playbackStartedListener
        if (listener != null && isEpisodePlaying(resolved)) {
            val activity = (listener as EpisodePlayerCallbacks).activity
            activity.episodePlayerActivityLayoutBinding.playerContainer.post(EpisodePlayerTask(activity, 2))
        }
    }

    /**
     * With no delegate playback is always allowed. A delegate must be the feed's HomeCallbacks, and
     * playback then needs the feed's tab selected and its screen visible (started).
     */
    fun isPlaybackAllowed(): Boolean {
        val delegate = playbackAllowedDelegate
        if (delegate != null) {
            val fragment = (delegate as HomeCallbacks).owner
            if (!fragment.isHostActive() || !fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return false
            }
        }
        return true
    }

    /**
     * True only for the current page while the feed is not idle, the screen may play, and its
     * player is both prepared and playing.
     */
    fun isEpisodePlaying(position: Int): Boolean {
        if (idle || position != currentPosition || !isPlaybackAllowed()) return false
        val holder = getHolderAt(position)
        val p = EpisodeListAdapter.playerOf(holder)
        return p != null && p.prepared && p.isPlaying()
    }

    /**
     * Returns width then height, or 0 and 0 when the page has no player.
     */
    fun getCurrentVideoSizeForLayout(): IntArray {
        val holder = getHolderAt(currentPosition) ?: getCurrentHolder()
        val p = EpisodeListAdapter.playerOf(holder) ?: return intArrayOf(0, 0)
        return intArrayOf(p.getVideoWidth(), p.getVideoHeight())
    }

    /**
     * Returns the same value as the selectedPosition property, whose accessors have other JVM
     * names.
     */
    fun getSelectedPosition(): Int = currentPosition

    /**
     * Takes the larger of the player's position and the seek bar's progress, when that progress
     * lies in (0, max]. For example, a stopped player reporting 0 with a bar at 45000 of 120000
     * gives 45000. The result is never negative.
     */
    fun getPlayedPosition(position: Int): Long {
        val holder = getHolderAt(position)
        val p = EpisodeListAdapter.playerOf(holder)
        var played = if (p != null) p.getCurrentPosition() else 0L
        val seekBar = holder?.progressBar
        if (seekBar != null) {
            val max = seekBar.getMax()
            val progress = seekBar.getProgress()
            if (max > 0 && progress > 0 && progress <= max) {
                played = maxOf(played, progress.toLong())
            }
        }
        return if (played > 0) played else 0L
    }

    /**
     * Only portrait holders are updated; they get the adapter's fullscreen flag as the controls'
     * visibility and the adapter's function-list callback.
     */
    fun updateHolderControls(position: Int) {
        if (position < 0) return
        val adapter = episodeAdapter ?: return
        val controlsVisible = adapter.fullscreen
        val host = adapter.functionListCallback
        var holder = getHolderAt(position)
        if (holder == null && position == currentPosition) {
            holder = getCurrentHolder()
        }
        if (holder is PortraitEpisodeHolder) {
            holder.bindFunctionList(controlsVisible, host)
            holder.refresh()
        }
    }

    /**
     * Does nothing in landscape list mode or while the detail sheet is open, so the sheet's layout
     * is kept. Otherwise the current page is updated first and then each other visible page.
     */
    fun refreshVisibleItems() {
        if (episodeAdapter?.landscapeList == true) return
        if (detailSheetExpanded) return
        episodeAdapter ?: return
        updateHolderControls(currentPosition)
        val lm = layoutManager ?: return
        var firstVisible = lm.findFirstVisibleItemPosition()
        val lastVisible = lm.findLastVisibleItemPosition()
        if (firstVisible < 0 || lastVisible < 0) return
        while (firstVisible <= lastVisible) {
            if (firstVisible != currentPosition) updateHolderControls(firstVisible)
            firstVisible++
        }
    }

    /**
     * Position ticks count only for the current page while the feed is not idle and the screen may
     * play, so a player still ticking on a page left behind changes nothing. The tick is drawn,
     * the overlay is checked, and the record gets whole seconds: 65400 ms gives 65. Buffer ticks
     * reach any page.
     */
    override fun onPlayerInfo(position: Int, bean: InfoBean) {
        if (bean.code == InfoCode.CurrentPosition) {
            if (idle) return
            val resolvedPosition = if (position >= 0) position else currentPosition
            if (resolvedPosition != currentPosition || !isPlaybackAllowed()) return
            val progress = bean.extraValue
            if (resolvedPosition >= 0) {
                var holder = getHolderAt(resolvedPosition)
                if (holder == null && resolvedPosition == currentPosition) {
                    holder = getCurrentHolder()
                }
                if (holder is LandscapeEpisodeHolder) {
                    holder.controls?.setPlaybackPosition(progress)
                } else if (holder != null) {
                    applyProgress(holder, progress)
                }
            }
            showOverlay(resolvedPosition)
            val sec = (bean.extraValue / 1000).toInt()
            (episodeList.getOrNull(resolvedPosition) as SeriesEpisodeList?)?.let { e ->
                RecentPlayManager.updateProgress(sec, e.seriesId, e.episodeId)
            }
        } else if (bean.code == InfoCode.BufferedPosition) {
            updateBufferedProgress(position, bean.extraValue)
        }
    }

    /**
     * The play icon is updated for every report, but the rest runs only for the current page. A
     * resume while playback is not allowed pauses everything. A pause stops the play-time timer,
     * saves progress and flushes the record. A start records the episode, arms the play-time
     * report, and, for a logged-in user whose record is not already running, starts recording,
     * saves locally, schedules a save and tracks EpisodePlayStart.
     */
    override fun onPlayStateChanged(position: Int, paused: Boolean) {
        updateHolderPlaying(position, paused)
        val resolvedPosition = if (position >= 0) position else currentPosition
        if (resolvedPosition != currentPosition) return
        if (!paused && !isPlaybackAllowed()) { pauseAll(); return }
        if (idle) return
        if (paused) {
            PlayTimeReporter.stopTracking()
            saveProgress(position)
            RecentPlayManager.flush()
        } else {
            RecentPlayManager.startSession()
            var ovPos = position
            if (ovPos < 0) ovPos = currentPosition
            recordCurrentEpisode(ovPos)
            // Start the 30-second play-time report for logged-in users
            if (Prefs.getBoolean("isLogin", false) && !PlayTimeReporter.isTracking) {
                PlayTimeReporter.isTracking = true
                PlayTimeReporter.startElapsedMillis = SystemClock.elapsedRealtime()
                val reportHandler = PlayTimeReporter.mainHandler
                val tick = PlayTimeReporter.flushTask
                reportHandler.removeCallbacks(tick)
                reportHandler.postDelayed(tick, 30000L)
            }
            if (Prefs.getBoolean("isLogin", false)) {
                val csid = RecentPlayManager.seriesId
                val epid = RecentPlayManager.episodeId
                if (!csid.isNullOrEmpty() && !epid.isNullOrEmpty()) {
                    if (!RecentPlayManager.isRecording) {
                        val userId = Prefs.getString("useId")
                        RecentPlayManager.userId = userId
                        if (userId.isNotBlank()) {
                            val recentPlayType = RecentPlayManager.contentType
                            if (recentPlayType.isBlank() || recentPlayType == "manju") {
                                // The key is built per user from the stored user id and is written
                                // only for blank or manju content.
                                val key = "home_manju_recent_play_dismissed_${Prefs.getString("useId")}"
                                Prefs.putString(key, "")
                            }
                            RecentPlayManager.isRecording = true
                            RecentPlayManager.startSession()
                            RecentPlayManager.saveLocal()
                            val handler = RecentPlayManager.handler
                            val runnable = RecentPlayManager.saveRunnable
                            handler.removeCallbacks(runnable)
                            handler.postDelayed(runnable, 1000)
                            val recentSeriesId = RecentPlayManager.seriesId ?: ""
                            val recentEpisodeId = RecentPlayManager.episodeId ?: ""
                            val recentSeriesTitle = RecentPlayManager.seriesTitle
                            val recentEpisodeNumber = RecentPlayManager.episodeNumber
                            EventTracker.track(
                                "EpisodePlayStart",
                                EpisodePlayStartEvent(
                                    recentSeriesId,
                                    recentSeriesTitle,
                                    recentEpisodeId,
                                    recentEpisodeNumber
                                )
                            )
                        }
                    }
                }
            }
            showOverlay(ovPos)
        }
    }

    override fun onPlayingStateChangedEnd() {}

    /**
     * The value given here goes to applyProgressAt, which applies it as the page's duration, or
     * seek bar max.
     */
    override fun onProgressChanged(position: Int, progress: Long) {
        applyProgressAt(position, progress)
        refreshVisibleItems()
        showOverlay(position)
    }

    /**
     * Sets the page's length on landscape controls or on the seek bar's max, then redraws the
     * buffer from the player's buffered position.
     */
    fun applyProgressAt(position: Int, duration: Long) {
        getCurrentHolder()
        var resolved = position
        if (resolved < 0) {
            resolved = currentPosition
        }
        var holder = getHolderAt(resolved)
        if (holder == null && resolved == currentPosition) {
            holder = getCurrentHolder()
        }
        if (holder is LandscapeEpisodeHolder) {
            holder.controls?.setDuration(duration)
        } else if (holder != null) {
            holder.progressBar?.setMax(duration.toInt())
        }
        val p = EpisodeListAdapter.playerOf(holder)
        val player = p?.player
        if (player != null) {
            updateBufferedProgress(resolved, player.bufferedPosition)
        }
    }

    /**
     * While the detail sheet is open, the dismiss listener may take the tap. A playing page is
     * paused as a user pause without a gate check, while a page that is not playing passes
     * canPlayEpisode before it starts. So pausing always works, but resuming a blocked episode
     * shows the pay gate instead.
     */
    override fun onTogglePlay(position: Int) {
        if (detailSheetExpanded) {
            if (videoAreaSheetDismissListener?.onToggleVideoPlayRequested() == true) return
        }
        val holder = getHolderAt(position) ?: return
        val p = EpisodeListAdapter.playerOf(holder)
        if (p != null && p.isPlaying()) {
            val target = EpisodeListAdapter.playerOf(holder) ?: return
            if (target.isPlaying()) { target.pausedByUser = true; target.pause(); holder.setPauseIconVisible(true) }
            else { target.pausedByUser = false; target.start(); holder.setPauseIconVisible(false) }
            return
        }
        if (!canPlayEpisode(position)) { stopPlaybackAt(position, holder); return }
        val target = EpisodeListAdapter.playerOf(holder) ?: return
        if (target.isPlaying()) { target.pausedByUser = true; target.pause(); holder.setPauseIconVisible(true) }
        else { target.pausedByUser = false; target.start(); holder.setPauseIconVisible(false) }
    }

    /**
     * Pauses the page's player, whether it is reached through the holder or the adapter's player
     * map.
     */
    fun refreshHolder(position: Int) {
        val holder = getHolderAt(position)
        val p = EpisodeListAdapter.playerOf(holder)
        if (p != null) p.pause()
        else (episodeAdapter?.players?.get(position) as EpisodePlayer?)?.pause()
    }

    /**
     * Clears the user-pause flag, starts the player only if it is not playing and canResume allows
     * it, and hides the pause icon in either case.
     */
    fun resumeOrPauseAt(position: Int) {
        if (!isPlaybackAllowed()) { pauseAll(); return }
        if (!canPlayEpisode(position)) return
        val holder = getHolderAt(position) ?: return
        val p = EpisodeListAdapter.playerOf(holder) ?: return
        p.pausedByUser = false
        if (!p.isPlaying() && p.canResume()) p.start()
        holder.setPauseIconVisible(false)
    }

    /**
     * Saves the page's position in seconds, preferring the player over the seek bar, but only if
     * the record points at this episode and is recording. A 0 does not overwrite a positive saved
     * value: with 42 already saved, a read of 0 leaves 42. The EpisodeClickEvent is handed to
     * appViewModel.playbackPaused, then the player is paused and stopped and the page's layout is
     * reset.
     */
    override fun onPlaybackPaused(position: Int) {
        val holder = getHolderAt(position) ?: return
        var sec = (holder.progressBar?.getProgress() ?: 0) / 1000
        val p = EpisodeListAdapter.playerOf(holder)
        if (p != null) sec = (p.getCurrentPosition() / 1000).toInt()
        // 保存离开时的进度
        (episodeList.getOrNull(position) as SeriesEpisodeList?)?.let { e ->
            val sid = e.seriesId
            val eid = e.episodeId
            if (RecentPlayManager.seriesId == sid && RecentPlayManager.episodeId == eid && RecentPlayManager.isRecording) {
                if (sec != 0 || RecentPlayManager.progressSeconds <= 0) {
                    RecentPlayManager.updateProgress(sec, sid, eid)
                }
                RecentPlayManager.saveLocal()
            }
        }
        ProjectApplication.appViewModel.playbackPaused.i(app.event.model.EpisodeClickEvent(position, sec))
        val target = EpisodeListAdapter.playerOf(holder)
        val player = target?.player
        if (player != null) {
            player.pause()
            player.stop()
        }
        resetHolderLayout(position)
    }

    /**
     * When the feed is active and may play, a prepared page passes the gate. It starts
     * automatically only if it is the preload window's page and has not started yet. The current
     * page is resumed and, in portrait, its cover is hidden. Otherwise the whole feed is paused.
     */
    override fun onPlayerPrepared(position: Int) {
        var resolved = position
        if (resolved < 0) resolved = currentPosition
        if (!idle && isPlaybackAllowed()) {
            val holder = getHolderAt(resolved) ?: return
            if (!canPlayEpisode(resolved)) {
                stopPlaybackAt(resolved, holder)
                return
            }
            val p = EpisodeListAdapter.playerOf(holder)
            if (p != null && preloadState.initPosition == resolved && !p.started && p.canResume()) {
                p.start()
            }
            if (resolved == currentPosition) {
                resumeOrPauseAt(resolved)
            }
            if (resolved == currentPosition && holder !is LandscapeEpisodeHolder) {
                holder.hideCover()
            }
            EpisodeListAdapter.playerOf(holder)?.ensureRendering()
            refreshVisibleItems()
            return
        }
        if (!isPlaybackAllowed()) {
            idle = true
        }
        pauseAll()
    }

    /**
     * Seeks only on a laid-out page, in the player's seek mode.
     */
    override fun seekTo(position: Int, time: Long) {
        val holder = getHolderAt(position) ?: return
        EpisodeListAdapter.playerOf(holder)?.player?.seekTo(time, EpisodePlayer.SEEK_MODE)
    }

    /**
     * The completion event is always tracked. With autoPlayNext, an open detail sheet or the last
     * page replays the current page: with 10 items, page 9 gives next 10, which is at least 10, so
     * it restarts. A blocked next page is stopped. Otherwise a smooth scroll to the next page lets
     * onPageSelected start it.
     */
    override fun onPlaybackCompleted(position: Int) {
        val resolved = if (position >= 0) position else currentPosition
        (episodeList.getOrNull(resolved) as SeriesEpisodeList?)?.let { e ->
            val seriesName = e.seriesVo?.title ?: ""
            EventTracker.track(
                "EpisodePlayComplete",
                EpisodePlayCompleteEvent(e.seriesId, seriesName, e.episodeId, e.episodeNumber)
            )
        }
        if (autoPlayNext) {
            val adapter: BaseVideoAdapter = episodeAdapter ?: return
            var current = position
            if (current < 0) current = currentPosition
            if (detailSheetExpanded) {
                restartPlayback(current)
                return
            }
            val next = current + 1
            if (next >= adapter.itemCount) {
                restartPlayback(current)
                return
            }
            if (!canPlayEpisode(next)) {
                stopPlaybackAt(next, getHolderAt(next))
                return
            }
            recyclerView.smoothScrollToPosition(next)
        }
    }

    /**
     * Ignored during a jump made by scrollToEpisode. pageSnap is cleared so the layout manager
     * stops holding the start page, and the position is handed to appViewModel.pageSelected. An
     * active feed then gates the page, starts it through initAndPlay, lays it out for the sheet
     * and records it, with a progress sync posted; an inactive one pauses everything.
     */
    override fun onPageSelected(position: Int) {
        if (programmaticScroll) return
        super.onPageSelected(position)
        onSelectionSettled()
        refreshVisibleItems()
        layoutManager?.pageSnap = -1
        ProjectApplication.appViewModel.pageSelected.i(position)
        val holder = getHolderAt(position)
        if (!idle && isPlaybackAllowed()) {
            if (!canPlayEpisode(position)) {
                stopPlaybackAt(position, holder)
                updateSheetState(position)
                return
            }
            episodeAdapter?.onPageChanged(position)
            preloadState.initAndPlay(position, holder)
            if (holder != null && holder !is LandscapeEpisodeHolder) {
                holder.hideCover()
            }
            updateSheetState(position)
            recordCurrentEpisode(position)
            recyclerView.post { syncProgress(position) }
            return
        }
        if (!isPlaybackAllowed()) {
            idle = true
        }
        pauseAll()
    }

    /**
     * Looping is forced on while autoPlayNext runs under an open detail sheet; for example,
     * loopEnabled false with both flags set gives true. The pool's loop flag is set, and every
     * player already in the pool is changed under its lock.
     */
    fun applyLoopSetting() {
        val adapter = episodeAdapter ?: return
        var loop = loopEnabled
        if (autoPlayNext && detailSheetExpanded) {
            loop = true
        }
        val pool = adapter.playerPool
        if (pool != null) {
            pool.loop = loop
            synchronized(pool.players) {
                for (player in pool.players.values as Collection<AliPlayer>) {
                    player.setLoop(loop)
                }
            }
        }
    }

    /**
     * Acts only on the current page. The pause icon shows only when the player was paused by the
     * user, so other pauses leave it hidden; landscape holders get the opposite flag through
     * updatePlayIcon.
     */
    fun updateHolderPlaying(position: Int, paused: Boolean) {
        if (position != currentPosition) return
        val holder = getHolderAt(position)
        var showPause = false
        if (paused && holder != null) {
            val p = EpisodeListAdapter.playerOf(holder)
            if (p != null && p.pausedByUser) {
                showPause = true
            }
        }
        if (holder is LandscapeEpisodeHolder) {
            holder.updatePlayIcon(!showPause)
        } else if (holder != null) {
            holder.setPauseIconVisible(showPause)
        }
    }

    /**
     * Redraws a page's bar from its player: the duration as max when positive, then the played
     * position and the buffer. Without a holder or player it does nothing.
     */
    fun syncHolderProgress(position: Int, holder: BaseVideoHolder?) {
        val target = holder ?: getHolderAt(position) ?: return
        val p = EpisodeListAdapter.playerOf(target) ?: return
        val player = p.player ?: return
        val duration = player.duration
        val played = p.getCurrentPosition()
        val buffered = p.player.bufferedPosition
        if (duration > 0L) {
            applyProgressAt(position, duration)
        }
        applyProgress(target, played)
        updateBufferedProgress(position, buffered)
    }

    /**
     * A current page that is not laid out is reached through getCurrentHolder.
     */
    fun syncProgress(position: Int) {
        val holder = getHolderAt(position)
        syncHolderProgress(position, if (holder == null && position == currentPosition) getCurrentHolder() else holder)
    }

    /**
     * Negative buffer values are ignored on the seek bar and are clamped to Int.MAX_VALUE before
     * drawing; landscape holders get the raw value.
     */
    fun updateBufferedProgress(position: Int, buffered: Long) {
        var resolved = position
        if (resolved < 0) resolved = currentPosition
        if (resolved < 0) return
        var holder = getHolderAt(resolved)
        if (holder == null && resolved == currentPosition) {
            holder = getCurrentHolder()
        }
        if (holder is LandscapeEpisodeHolder) {
            holder.controls?.setBufferedPosition(buffered)
        } else if (holder != null) {
            val seekBar = holder.progressBar
            if (seekBar != null && buffered >= 0L) {
                val duration = resolveDuration(holder)
                if (duration > 0L) {
                    seekBar.setMax(duration.toInt())
                }
                seekBar.setBufferedProgress(minOf(buffered, Int.MAX_VALUE.toLong()).toInt())
            }
        }
    }

    /**
     * Walks every index in the list, but only laid-out holders are updated, and the change
     * animates only on the current page.
     */
    fun applySeriesStateAll(value: String, count: Int, active: Boolean, animateCurrent: Boolean) {
        var index = 0
        while (index < episodeList.size) {
            getHolderAt(index)?.updateCollectState(value, count, active, animateCurrent && index == currentPosition)
            index++
        }
    }

    /**
     * Writes the page's played seconds to the record, where a negative position means the current
     * page. As in onPlaybackPaused, a 0 is written only when no positive progress is stored.
     */
    fun saveProgress(position: Int) {
        var resolved = position
        if (resolved < 0) resolved = currentPosition
        val e = episodeList.getOrNull(resolved) as SeriesEpisodeList? ?: return
        val sid = e.seriesId
        val eid = e.episodeId
        val sec = (getPlayedPosition(resolved) / 1000L).toInt()
        if (sec != 0 || RecentPlayManager.progressSeconds <= 0) {
            RecentPlayManager.updateProgress(sec, sid, eid)
        }
    }

    /**
     * Landscape holders keep their cover.
     */
    fun hideCover(position: Int) {
        val holder = getHolderAt(position)
        if (holder != null && holder !is LandscapeEpisodeHolder) {
            holder.hideCover()
        }
    }

    /** Stops a running scroll or fling, so no page gets selected while the screen closes. */
    fun cancelPendingActions() {
        recyclerView.stopScroll()
    }

    /**
     * Final teardown. Progress is saved first, while the record's ids still match. If the record
     * is on this page's episode, it is written by a SaveRecordTask on the background poster, and
     * recording and every record field are then cleared. The base class's detach logic runs here,
     * the Glide memory cache is cleared, and the preload manager is released from preloadState.
     */
    fun onCleared() {
        saveProgress(currentPosition)
        val position = currentPosition
        val e = episodeList.getOrNull(position) as SeriesEpisodeList?
        if (e != null) {
            val sid = e.seriesId
            val eid = e.episodeId
            if (RecentPlayManager.seriesId == sid && RecentPlayManager.episodeId == eid) {
                val record = RecentPlayManager.currentRecord()
                if (record != null) {
                    BackgroundPoster.post(SaveRecordTask(record, null))
                }
                RecentPlayManager.isRecording = false
                RecentPlayManager.handler.removeCallbacks(RecentPlayManager.saveRunnable)
                RecentPlayManager.seriesId = null
                RecentPlayManager.episodeId = null
                RecentPlayManager.progressSeconds = 0
                RecentPlayManager.lastSavedAt = 0L
                RecentPlayManager.userId = ""
                RecentPlayManager.onRecordCallback = null
            }
        }
        super.onDetachedFromWindow()
        Glide.get(hostContext).clearMemory()
        preloadState.player = null
    }

    /**
     * Detaching from the window starts no teardown; the base class's detach logic runs only
     * through onCleared.
     */
    override fun onDetachedFromWindow() {}

    /**
     * The loop setting is applied again because it depends on the sheet. Closing the sheet zeroes
     * the offset and resets every visible page, or only the current one if the range is unknown.
     * Opening it collapses the current portrait page and applies any stored offset.
     */
    fun setDetailSheetExpanded(expanded: Boolean) {
        detailSheetExpanded = expanded
        applyLoopSetting()
        if (!expanded) {
            detailSheetOffset = 0.0f
            val lm = layoutManager
            if (lm != null) {
                var firstVisible = lm.findFirstVisibleItemPosition()
                val lastVisible = lm.findLastVisibleItemPosition()
                if (firstVisible >= 0 && lastVisible >= 0) {
                    while (firstVisible <= lastVisible) {
                        resetHolderLayout(firstVisible)
                        firstVisible++
                    }
                    return
                }
            }
            resetHolderLayout(currentPosition)
            return
        }
        (getHolderAt(currentPosition) as? PortraitEpisodeHolder)?.setCollapsed(true)
        if (detailSheetOffset > 0.0f) {
            applyDetailSheetOffset(currentPosition)
        }
    }

    /**
     * The adapter keeps the flag for later binds, and the visible holders get it at once.
     */
    fun setDoubleTapLikeEnabled(enabled: Boolean) {
        val adapter = episodeAdapter ?: return
        adapter.doubleTapLikeEnabled = enabled
        val lm = layoutManager
        if (lm != null && adapter != null) {
            var firstVisible = lm.findFirstVisibleItemPosition()
            val lastVisible = lm.findLastVisibleItemPosition()
            if (firstVisible >= 0 && lastVisible >= 0) {
                val likeEnabled = episodeAdapter!!.doubleTapLikeEnabled
                while (firstVisible <= lastVisible) {
                    getHolderAt(firstVisible)?.setLikeMotionEnabled(likeEnabled)
                    firstVisible++
                }
            }
        }
    }

    fun setLandscapeListModeHost(host: LandscapeListModeHost?) {
        landscapeListModeHost = host
    }

    fun setListItemViewListener(listener: ListItemViewListener?) {
        listItemListener = listener
    }

    fun setOnEpisodePlayGateListener(listener: OnEpisodePlayGateListener?) {
        episodePlayGateListener = listener
    }

    fun setOnEpisodePlaybackStartedListener(listener: OnEpisodePlaybackStartedListener?) {
        playbackStartedListener = listener
    }

    /**
     * The adapter keeps the listener for later binds. Each visible holder whose listener changes
     * first cancels any touch in progress, so a press that has already begun does not finish under
     * the old listener.
     */
    fun setOnPlaybackLongPressListener(listener: OnPlaybackLongPressListener?) {
        val adapter = episodeAdapter ?: return
        adapter.longPressListener = listener
        val lm = layoutManager ?: return
        var firstVisible = lm.findFirstVisibleItemPosition()
        val lastVisible = lm.findLastVisibleItemPosition()
        if (firstVisible >= 0 && lastVisible >= 0) {
            while (firstVisible <= lastVisible) {
                val holder = getHolderAt(firstVisible)
                if (holder != null) {
                    if (holder.longPressListener !== listener) {
                        holder.cancelTouch()
                    }
                    holder.longPressListener = listener
                }
                firstVisible++
            }
        }
    }

    /** Hears clear-screen mode change (see [setClearScreenEnabled]). */
    var clearScreenChangedListener: episode.OnClearScreenChangedListener? = null

    fun setClearScreenChangedCallback(listener: episode.OnClearScreenChangedListener?) {
        clearScreenChangedListener = listener
    }

    /** Enters or leaves clear-screen mode (GlobalState.enabled) and tells the screen. */
    fun setClearScreenEnabled(enabled: Boolean) {
        app.util4.GlobalState.enabled = enabled
        clearScreenChangedListener?.onClearScreenChanged(enabled)
    }

    fun setOnVideoAreaSheetDismissListener(listener: OnVideoAreaSheetDismissListener?) {
        videoAreaSheetDismissListener = listener
    }

    fun setPlaybackAllowedDelegate(delegate: PlaybackAllowedDelegate?) {
        playbackAllowedDelegate = delegate
    }

    /**
     * Does nothing until the layout manager exists.
     */
    fun setVerticalScrollEnabled(enabled: Boolean) {
        layoutManager?.verticalScrollEnabled = enabled
    }

    /**
     * Each item callback from here down forwards to listItemListener and does nothing without it.
     */
    override fun onEpisodeBound(list: SeriesEpisodeList) {
        listItemListener?.onEpisodeBound(list)
    }

    override fun onEpisodeRecycled(list: SeriesEpisodeList) {
        listItemListener?.onEpisodeRecycled(list)
    }

    override fun onEpisodeAttached(list: SeriesEpisodeList) {
        listItemListener?.onEpisodeAttached(list)
    }

    override fun onEpisodeDetached(list: SeriesEpisodeList) {
        listItemListener?.onEpisodeDetached(list)
    }

    override fun onEpisodeFocused(list: SeriesEpisodeList) {
        listItemListener?.onEpisodeFocused(list)
    }

    /**
     * Returns false when no listener is set.
     */
    override fun isEpisodeLiked(list: SeriesEpisodeList): Boolean {
        val listener = listItemListener
        return listener != null && listener.isEpisodeLiked(list)
    }

    override fun onLikeClick(list: SeriesEpisodeList) {
        listItemListener?.onLikeClick(list)
    }

    override fun onCollectClick(list: SeriesEpisodeList) {
        listItemListener?.onCollectClick(list)
    }

    override fun onShareClick(list: SeriesEpisodeList) {
        listItemListener?.onShareClick(list)
    }

    override fun onCommentClick(list: SeriesEpisodeList) {
        listItemListener?.onCommentClick(list)
    }

    override fun onEpisodeListClick(list: SeriesEpisodeList) {
        listItemListener?.onEpisodeListClick(list)
    }

    override fun onQualityClick(list: SeriesEpisodeList) {
        listItemListener?.onQualityClick(list)
    }

    override fun onSeriesDetailClick(list: SeriesEpisodeList) {
        listItemListener?.onSeriesDetailClick(list)
    }

    override fun onFollowClick(list: SeriesEpisodeList) {
        listItemListener?.onFollowClick(list)
    }

    // The adapter's holder state changed; the visible pages are bound again to take it.
    fun notifyHolderStateChanged() {
        val adapter = episodeAdapter ?: return
        val lm = layoutManager
        val first = lm?.findFirstVisibleItemPosition() ?: -1
        val last = lm?.findLastVisibleItemPosition() ?: -1
        // A known range rebinds just those pages: first 3 and last 5 give
        // notifyItemRangeChanged(3, 3). Otherwise every item is rebound.
        if (first >= 0 && last >= first) {
            adapter.notifyItemRangeChanged(first, last - first + 1)
        } else {
            adapter.notifyDataSetChanged()
        }
    }
}
