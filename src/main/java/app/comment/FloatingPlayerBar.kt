/*
 * Manages two overlays pinned to the bottom of an activity's content frame: a player bar for
 * current audio playback and a recent-play bar. The constructor inflates and binds both, adds them
 * hidden, hooks up click handlers, a global-layout listener and this lifecycle observer, and
 * starts two coroutines. On each resume, refreshState syncs PlaybackController and the user
 * snapshot, may start a playback sync job, reloads recent play and rebinds the episode.
 * bindEpisode runs updateVisibility, which picks a bar by comparing audio and short-video
 * timestamps, then updateBottomMargins. onDestroy cancels loading and removes the views and
 * listener.
 */
package app.comment

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.talvatro.tianju.ui.view.BackdropBlurView

import kotlinx.coroutines.Job as ChildJob
import coroutines.CoroutineLauncher

import app.data.WeekUpdateBinding

import androidx.core.view.ViewCompat

import app.playback.PlaybackController
import app.playback.PlaybackState

import app.util4.AppUtils
import app.util4.ImageLoader
import app.util4.SessionManager
import app.util4.UserSnapshotHolder
import app.util4.Snapshot as WatchSnapshot

class FloatingPlayerBar(
    val activity: BaseActivity,
    val onVisibilityChanged: (Boolean) -> Unit,
) : androidx.lifecycle.DefaultLifecycleObserver {
    /**
     * The activity's android.R.id.content frame. Both bars are added to it, and its first child is
     * the blur source.
     */
    val contentContainer: FrameLayout
    val playerBar: WeekUpdateBinding
    val recentBar: androidx.appcompat.widget.p_2

    /**
     * The coroutine loading recent play. It is cancelled on a user change, before each reload and
     * in onDestroy.
     */
    var loadJob: ChildJob? = null

    /** 最近播放条是否可显示 */
    var recentPlayPending = false

    /** 最近一次加载对应的 shortUpdatedAt */
    var recentPlayStamp: Long? = null

    /** 是否已发起最近播放加载 */
    var recentPlayLoaded = false
    /**
     * The user id the last recent-play load was made for. A mismatch in updateRecentPlay resets
     * the recent-play flags.
     */
    var lastUseId = ""

    /**
     * The cover URL last sent to the player bar's image view, so the image is reloaded only when
     * the URL changes.
     */
    var coverUrl: String? = null

    /**
     * Reusable buffers for getLocationInWindow in updateBottomMargins, which can run on every
     * layout pass.
     */
    val sceneLocation = IntArray(2)
    val anchorLocation = IntArray(2)

    val layoutListener = GlobalLayoutListener(this)

    /**
     * missingView throws with the resource name, so construction fails if any required child is
     * absent from either inflated layout.
     */
    init {
        fun missingView(root: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        contentContainer = activity.findViewById(android.R.id.content)
        // Captured before the bars are added, so the blur samples the activity's own content
        // rather than the bars.
        val scene = contentContainer.getChildAt(0)

        // 播放条布局
        val playerView = activity.layoutInflater.inflate(2131492990, contentContainer, false)
        val playerBlur = com.bumptech.glide.e_2.v(playerView, 2131296373) as BackdropBlurView?
            ?: missingView(playerView, 2131296373)
        val closeButton = com.bumptech.glide.e_2.v(playerView, 2131296749) as ImageView?
            ?: missingView(playerView, 2131296749)
        val coverView = com.bumptech.glide.e_2.v(playerView, 2131296758) as ImageView?
            ?: missingView(playerView, 2131296758)
        val playButton = com.bumptech.glide.e_2.v(playerView, 2131296807) as ImageView?
            ?: missingView(playerView, 2131296807)
        val timeText = com.bumptech.glide.e_2.v(playerView, 2131297798) as TextView?
            ?: missingView(playerView, 2131297798)
        val titleText = com.bumptech.glide.e_2.v(playerView, 2131297802) as TextView?
            ?: missingView(playerView, 2131297802)
        playerBar = WeekUpdateBinding(
            playerView as ConstraintLayout,
            playerBlur,
            closeButton,
            coverView,
            playButton,
            timeText,
            titleText,
        )

        // 最近播放条布局
        val recentView = activity.layoutInflater.inflate(2131493007, contentContainer, false)
        val recentBlur = com.bumptech.glide.e_2.v(recentView, 2131296373) as BackdropBlurView?
            ?: missingView(recentView, 2131296373)
        val recentCover = com.bumptech.glide.e_2.v(recentView, 2131296742) as ImageView?
            ?: missingView(recentView, 2131296742)
        val recentIcon = com.bumptech.glide.e_2.v(recentView, 2131296818) as ImageView?
            ?: missingView(recentView, 2131296818)
        com.bumptech.glide.e_2.v(recentView, 2131296819) as ImageView?
            ?: missingView(recentView, 2131296819)
        val recentTitleText = com.bumptech.glide.e_2.v(recentView, 2131297709) as TextView?
            ?: missingView(recentView, 2131297709)
        val recentEpisodeText = com.bumptech.glide.e_2.v(recentView, 2131297711) as TextView?
            ?: missingView(recentView, 2131297711)
        val recentTagText = com.bumptech.glide.e_2.v(recentView, 2131297712) as TextView?
            ?: missingView(recentView, 2131297712)
        recentBar = androidx.appcompat.widget.p_2(
            recentView as ConstraintLayout,
            recentBlur,
            recentCover,
            recentIcon,
            recentTitleText,
            recentEpisodeText,
            0,
        )

        // Inside the two player activities, floating playback is stopped here and again on every
        // resume.
        if (activity is EpisodePlayerActivity ||
            activity is LandscapeVideoPlayerActivity
        ) {
            PlaybackController.stopPlayback()
        }

        // The player bar gets the bar height, bottom gravity and side margins. The recent bar
        // below is full width with no side margins.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            activity.resources.getDimensionPixelSize(R.dimen.player_bar_height),
            Gravity.BOTTOM,
        )
        activity.resources.getDimensionPixelSize(R.dimen.player_bar_margin).also { margin ->
            params.marginStart = margin
            params.marginEnd = margin
        }

        contentContainer.addView(playerBar.root, params)
        contentContainer.addView(
            recentBar.b,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                activity.resources.getDimensionPixelSize(R.dimen.player_bar_height),
                Gravity.BOTTOM,
            ),
        )
        // Both bars start hidden until updateVisibility decides which one, if any, to show.
        playerBar.root.visibility = View.GONE
        recentBar.b.visibility = View.GONE

        playerBlur.setBlurSource(scene)
        recentBlur.setBlurSource(scene)

        // One ClickHandler class serves the bar body, the play button and the close button, told
        // apart by the codes 0, 1 and 2.
        playerBar.root.setOnClickListener(ClickHandler(this, 0))
        playButton.setOnClickListener(ClickHandler(this, 1))
        closeButton.setOnClickListener(ClickHandler(this, 2))

        contentContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        activity.lifecycle.addObserver(this)
        PlaybackController.subscribeEvents()
        UserSnapshotHolder.refreshSnapshot()

        // Both coroutines run in the activity's lifecycleScope, so they end with the activity.
        CoroutineLauncher.launch(activity.lifecycleScope, null, null, { ActivityStartedLauncher(this@FloatingPlayerBar).run() }, 3)
        CoroutineLauncher.launch(activity.lifecycleScope, null, null, { ResumedLauncher(this@FloatingPlayerBar).run() }, 3)
    }

    override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
        if (activity is EpisodePlayerActivity ||
            activity is LandscapeVideoPlayerActivity
        ) {
            PlaybackController.stopPlayback()
        }
        refreshState(force = true)
    }

    /**
     * If no playback state exists and the user is logged in, any running sync job is cancelled. A
     * new one is launched unless the per-user hidden flag is set, carrying the user id and the
     * controller's generation at launch time. Recent play is refreshed only where canShowOnHome is
     * true. The episode is rebound either way.
     */
    fun refreshState(force: Boolean) {
        UserSnapshotHolder.refreshSnapshot()
        PlaybackController.subscribeEvents()
        PlaybackController.syncState()

        if (PlaybackController.state.value == null && SessionManager.isLoggedIn()) {
            PlaybackController.syncJob?.cancel(null)
            val useId = AppUtils.getString("useId")
            val isDismissed = AppUtils.getBoolean("drama_audio_float_hidden_$useId", false)
            if (!isDismissed) {
                val generation = PlaybackController.generation
                PlaybackController.syncJob = CoroutineLauncher.launch(
                    PlaybackController.scope,
                    null,
                    null,
                    { app.playback.run(useId, generation) },
                    3,
                )
            }
        }

        if (canShowOnHome()) {
            updateRecentPlay(force)
        }
        bindEpisode(PlaybackController.events.value as PlaybackState?)
    }

    fun updateRecentPlay(force: Boolean) {
        val useId = AppUtils.getString("useId")

        val watchSnapshot = UserSnapshotHolder.snapshotState.value
        // On a user switch, the in-flight load is cancelled and both flags are cleared, so the
        // load below always runs for the new user.
        if (useId != lastUseId) {
            loadJob?.cancel(null)
            recentPlayLoaded = false
            recentPlayPending = false
        }

        // Pending is cleared when the cached recent entry is missing or belongs to another user,
        // its model is null, the user is logged out, or its non-blank series id equals the
        // per-user dismissed id. A blank series id keeps it pending.
        if (recentPlayPending) {
            // 当前用户关闭过同一部剧的最近播放时不再显示
            val currentUseId = AppUtils.getString("useId")
            val cached = RecentPlayHelper.cachedRecent?.takeIf { it.first == currentUseId }
            if (cached != null) {
                val info = cached.second as RecentPlayUiModel?
                if (info != null && AppUtils.getBoolean("isLogin", false)) {
                    val seriesId = info.seriesId
                    if (seriesId.isNotBlank()) {
                        val dismissedId = AppUtils.getString("home_manju_recent_play_dismissed_" + AppUtils.getString("useId"))
                        if (dismissedId.isNotBlank() && dismissedId == seriesId) {
                            recentPlayPending = false
                        }
                    }
                } else {
                    recentPlayPending = false
                }
            } else {
                recentPlayPending = false
            }
        }

        // Nothing loads until a snapshot exists for the current user.
        if (watchSnapshot == null || watchSnapshot.userId != useId) return

        val snapshotBoundaryStamp = watchSnapshot.shortUpdatedAt
        // For the same user and the same shortUpdatedAt, it reloads only when force is true and no
        // load is active. force=false returns; force=true with a running job returns; force=true
        // with a finished job reloads.
        if (recentPlayLoaded && useId == lastUseId && snapshotBoundaryStamp == recentPlayStamp) {
            val job = loadJob
            if ((job != null && job.isActive) || !force) {
                return
            }
        }

        // State is recorded before launching, so a call during the load sees recentPlayLoaded and
        // the same stamp.
        loadJob?.cancel(null)
        lastUseId = useId
        recentPlayStamp = snapshotBoundaryStamp
        recentPlayLoaded = true

        val onRecentVisibilityChanged = RecentBarVisibilityCallback(this, 0)
        val recentUseId = AppUtils.getString("useId")
        UserSnapshotHolder.refreshSnapshot()
        loadJob = CoroutineLauncher.launch(
            activity.lifecycleScope,
            null,
            null,
            { LoadRecentPlayLambda(recentUseId, recentBar, onRecentVisibilityChanged).run() },
            3,
        )
    }

    /**
     * The player bar needs playback events and an audio timestamp at least as new as the short
     * timestamp, or no short timestamp at all. The recent bar needs a pending entry and a short
     * timestamp newer than the audio one, or no audio timestamp. Example: audio 100 and short 90
     * show the player; audio 80 and short 90 show recent. For one snapshot the two conditions
     * never hold together.
     */
    fun updateVisibility() {
        val isHome = canShowOnHome()

        var showPlayer = false
        if (isHome && PlaybackController.events.value != null) {
            val playbackSnapshot = UserSnapshotHolder.getCurrentSnapshot()
            val audioUpdatedAt = playbackSnapshot?.audioUpdatedAt
            if (audioUpdatedAt != null) {
                val shortUpdatedAt = playbackSnapshot?.shortUpdatedAt
                showPlayer = shortUpdatedAt == null || audioUpdatedAt >= shortUpdatedAt
            }
        }
        playerBar.root.visibility = if (showPlayer) View.VISIBLE else View.GONE

        var showRecent = false
        if (isHome && recentPlayPending) {
            val playbackSnapshot = UserSnapshotHolder.getCurrentSnapshot()
            val shortUpdatedAt = playbackSnapshot?.shortUpdatedAt
            if (shortUpdatedAt != null) {
                val audioUpdatedAt = playbackSnapshot?.audioUpdatedAt
                showRecent = audioUpdatedAt == null || audioUpdatedAt < shortUpdatedAt
            }
        }
        recentBar.b.visibility = if (showRecent) View.VISIBLE else View.GONE

        // The callback gets true when either bar is visible.
        onVisibilityChanged(playerBar.root.visibility == View.VISIBLE || recentBar.b.visibility == View.VISIBLE)
        updateBottomMargins()
    }

    /**
     * Only an IndexActivity qualifies, on tab 1, or on tab 0 when isHomeSelected is false.
     */
    fun canShowOnHome(): Boolean {
        val tab = activity as? IndexActivity ?: return false
        return tab.currentTabIndex == 1 || (tab.currentTabIndex == 0 && !tab.isHomeSelected())
    }

    /** The play state pushed through PopupEventHandler kind 0. */
    var isPlaying = false

    /** Redraws the bar from the current playback state. */
    fun updatePlayState() = bindEpisode(PlaybackController.events.value)

    /**
     * Visibility is updated first, even for a null state, which returns before any text is bound.
     * The episode number is padded to two digits (7 becomes "07"). Time reads like "1:05/10:00"
     * for 65000 and 600000 ms. The play icon shows when playback is neither playing nor loading.
     */
    fun bindEpisode(state: PlaybackState?) {
        updateVisibility()
        val s = state ?: return

        playerBar.tvTitle.text = activity.getString(
            R.string.episode_n_title,
            s.title,
            "${s.episodeNumber}".padStart(2, '0'),
        )
        playerBar.tvTime.text = formatDuration(s.positionMs) + "/" + formatDuration(s.durationMs)

        val showPlay = !s.isPlaying && !s.isLoading

        val iconRes = if (showPlay) 2131689566 else 2131689565

        playerBar.ivPlay.setImageResource(iconRes)
        playerBar.ivPlay.contentDescription = activity.getString(if (showPlay) R.string.music_control_play else R.string.music_control_pause)

        val newCoverUrl = s.coverUrl
        if (coverUrl != newCoverUrl) {
            coverUrl = newCoverUrl
            ImageLoader.loadImage(activity, playerBar.ivCover, newCoverUrl, 19)
        }
        updateBottomMargins()
    }

    /** 根据底部系统栏和首页 Tab 容器的位置调整两条浮窗的底部边距 */
    fun updateBottomMargins() {
        // 两条 bar 都不可见时无需调整
        if (playerBar.root.visibility != View.VISIBLE && recentBar.b.visibility != View.VISIBLE) return
        // A height of 0 means the frame is not laid out yet, so positions are not yet valid.
        if (contentContainer.height == 0) return

        contentContainer.getLocationInWindow(sceneLocation)
        val contentBottom = sceneLocation[1] + contentContainer.height
        val systemBottomInset =
            ViewCompat.getRootWindowInsets(contentContainer)?.getInsets(15)?.bottom ?: 0
        val visibleBottom = activity.window.decorView.height - systemBottomInset
        // This is how far the content frame reaches below the area left above the bottom system
        // inset, and it is never negative. Example: content bottom 2400, decor height 2400 and
        // inset 120 give 120.
        val idealOffset = (contentBottom - visibleBottom).coerceAtLeast(0)

        var targetOffset = idealOffset
        if (activity is IndexActivity) {
            // 首页：至少避开可见的 Tab 容器
            activity.findViewById<View>(R.id.fl_container)?.takeIf {
                it.isShown
            }?.let { tabContainer ->
                tabContainer.getLocationInWindow(anchorLocation)
                // The offset is raised to clear a visible tab container. Example: content bottom
                // 2400 and tab top 2200 give at least 200.
                targetOffset = kotlin.math.max(idealOffset, contentBottom - anchorLocation[1])
            }
        }

        val finalMargin = targetOffset + activity.resources.getDimensionPixelSize(R.dimen.player_current_bar_bottom_margin)

        // 播放条额外加上底部间距，最近播放条只避开底部遮挡；已正确即跳过
        val playerParams = playerBar.root.layoutParams as FrameLayout.LayoutParams
        // Assigning layoutParams requests a new layout, so it is done only when the margin
        // actually differs.
        if (playerParams.bottomMargin != finalMargin) {
            playerParams.bottomMargin = finalMargin
            playerBar.root.layoutParams = playerParams
        }
        val recentParams = recentBar.b.layoutParams as FrameLayout.LayoutParams
        if (recentParams.bottomMargin != targetOffset) {
            recentParams.bottomMargin = targetOffset
            recentBar.b.layoutParams = recentParams
        }
    }

    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
        loadJob?.cancel(null)
        // Remove the views and clean up listeners
        contentContainer.run {
            // Removing a listener from a dead ViewTreeObserver throws IllegalStateException, hence
            // the isAlive check.
            if (viewTreeObserver.isAlive) viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            removeView(playerBar.root)
            removeView(recentBar.b)
        }
        activity.lifecycle.removeObserver(this)
    }

    companion object {
        /**
         * Negative values become 0, milliseconds are truncated to whole seconds, and minutes are
         * not capped: 3725000 ms gives "62:05".
         */
        fun formatDuration(millis: Long): String {
            val seconds = millis.coerceAtLeast(0L) / 1000
            return "${seconds / 60}:${"${seconds % 60}".padStart(2, '0')}"
        }
    }
}
