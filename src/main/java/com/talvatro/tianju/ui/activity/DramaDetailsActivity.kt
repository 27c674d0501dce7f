/*
 * Shows one series' episodes and drives audio playback of them through a bound music service.
 * initView binds the service, wires the click listeners and asks the view model for episodes and
 * details, while initData forwards LiveData and player events to DramaDetailsCallback. When the
 * service connects, onServiceConnected publishes the interface on MusicServiceClient, syncs
 * PlaybackController and submits any playlist queued in playlist, playlistSource and pendingIndex.
 * The UI refreshers read shared state from MusicServiceClient, PlaybackController and the
 * sleep-timer fields on IndexActivity. A ProgressUpdater is posted in onResume and removed in
 * onPause and onDestroy, and onDestroy drops this screen's service connection.
 */
package com.talvatro.tianju.ui.activity

import android.Manifest
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.view.View

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tasks.ProgressUpdater

import app.databinding.DramaDetailsBinding

import app.media.TaggedHolder

import app.playback.MusicServiceClient
import app.playback.MusicServiceStub
import app.playback.PlaybackController

import app.audio.PlayQueueManager

import app.music.MusicManager

import app.event.model.Music

import app.request.DramaViewModel

import app.util4.AppUtils
import app.util4.GlobalState

import app.ui.SortingComparator

import app.ui.callback.DramaDetailsCallback
import app.ui.callback.DramaDetailsClickListener
import app.ui.callback.ListItemClickAction
import app.ui.callback.PlayerEventListener
import app.ui.callback.saveDramaRecords

import app.adapter.EpisodeListAdapter

import app.diskcache.CallbackDispatcher

import app.util.CursorUtil

import analytics.Analytics

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import remote.RequestCodes

/**
 * The activity is its own ServiceConnection, so the two service callbacks below fire for the bind
 * made in initView.
 */
class DramaDetailsActivity : BaseActivity(), ServiceConnection {

    lateinit var binding: DramaDetailsBinding
    val viewModel: DramaViewModel by lazy { DramaViewModel() }

    val episodeAdapter: EpisodeListAdapter by lazy {
        EpisodeListAdapter()
    }

    //播放进度条更新
    val progressUpdater = ProgressUpdater(this, 26)
    /**
     * Result of MusicServiceClient.bind, null until initView runs; onDestroy casts its delegate to
     * ContextWrapper to find and unbind the connection.
     */
    var serviceConnector: TaggedHolder? = null

    /**
     * Several readers check isInitialized before using this because service callbacks can arrive
     * before details load; playEpisode and playEpisodeById do not check, so they require loaded
     * details.
     */
    lateinit var seriesDetails: SeriesDetails

    /**
     * Taken from the "seriesId" extra, empty when absent; compared with the current song's albumId
     * to decide whether this series is the one playing.
     */
    var seriesId: String = ""
    /**
     * Index into the full, unfiltered seriesDetails.episodes, or -1 for none; updateTitle
     * overwrites it whenever the current song belongs to this series.
     */
    var currentEpisodeIndex = -1
    /**
     * Copy of PlaybackController.generation taken when playback starts here; startPendingPlaylist
     * submits only while it still equals the live generation, so a newer playback start discards
     * the queued list.
     */
    var currentTrackId: Long = -1L

    // 待提交给服务的播放列表
    var playlist: List<Music>? = null
    var playlistSource: String? = null
    /**
     * startPendingPlaylist needs playlist, playlistSource and a pendingIndex of at least 0
     * together, and resets this to -1 after submitting.
     */
    var pendingIndex = -1

    /**
     * When true, updatePlaybackUi ignores the cached PlaybackController event and reads everything
     * live.
     */
    var forceRefresh: Boolean = false
    var detailsLoaded: Boolean = false

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * A minute of 0 or less clears the timer; otherwise the end time is now plus minute times
         * 60000, e.g. 15 gives now + 900000 ms. The Long literal keeps the multiplication out of
         * Int range.
         */
        fun setSleepTimer(context: DramaDetailsActivity, minute: Int, option: String) {
            if (minute <= 0) {
                IndexActivity.lastExitTime = 0L
                IndexActivity.selectedTabId = "0"
            } else {
                IndexActivity.lastExitTime = minute * 60000L + System.currentTimeMillis()
                MusicServiceClient.getCurrentPosition()
                IndexActivity.selectedTabId = option
            }
            context.updateSleepTimerUi()
        }

        /** 点击集数项：播放对应单集 */
        fun playEpisode(activity: DramaDetailsActivity, item: SeriesEpisodeList, position: Int) {
            // Episodes that are not playable only show a toast; tapping the episode already
            // playing from this series does nothing.
            if (!item.isAllowPlay) {
                AppUtils.showToast(activity.getString(R.string.toast_error))
                return
            }
            val currentSong = MusicServiceClient.getCurrentSong()
            if (currentSong?.mid == item.episodeId && currentSong?.albumId == activity.seriesId) return

            // The seek index is counted among playable episodes after sorting, not in the adapter
            // list. With episodes A (playable), B (not), C (playable), and assuming the sort keeps
            // that order, tapping C gives indexInPlayable 1 while position stays 2.
            val playableEpisodes = activity.seriesDetails.episodes.filter { it.isAllowPlay }
                .sortedWith(SortingComparator(11))
            val indexInPlayable =
                playableEpisodes.indexOfFirst { it.episodeId == item.episodeId }.takeIf { it >= 0 }
                    ?: return

            //当前正在播放同剧：直接切换到该集。

            if (currentSong?.albumId == activity.seriesId) {
                // Same series already playing: switch by seeking inside the current queue; a
                // RemoteException is printed and the UI still updates. Any other case falls
                // through to playEpisodeById.
                val seekSong = c_2.c(activity.seriesDetails).getOrNull(indexInPlayable)
                if (seekSong != null) {
                    PlaybackController.pauseOrResume(activity, seekSong)
                }
                try {
                    MusicServiceClient.musicService?.seekTo(indexInPlayable)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                activity.trackPlayStart(item.episodeId)
                activity.currentEpisodeIndex = position
                activity.updatePlaybackUi()
                return
            }

            activity.playEpisodeById(item.episodeId)

        }

        /**
         * 解析集数时长文本
         *
         * 支持: "HH:mm:ss"、"mm:ss"，其他情况按数字原样解析
         */
        fun parseDurationMillis(value: String?): Int {
            // "01:02:03" gives (3600 + 120 + 3) * 1000 = 3723000, "02:30" gives 150000, and a bare
            // "90" returns 90 unscaled. A non-numeric part such as "a:10" throws inside the try
            // and yields 0.
            if (value.isNullOrBlank()) return 0
            val parts = value.split(":")
            return try {
                when (parts.size) {
                    3 -> ((parts[0].toInt() * 3600) + (parts[1].toInt() * 60) + parts[2].toInt()) * 1000
                    2 -> ((parts[0].toInt() * 60) + parts[1].toInt()) * 1000
                    else -> value.toIntOrNull() ?: 0
                }
            } catch (_: Exception) {
                0
            }
        }
    }


    //按集 id 播放
    fun playEpisodeById(id: String) {
        // The episode is looked up by mid in the song list; an unknown id returns without changing
        // anything.
        val songs = c_2.c(seriesDetails)
        val index = songs.indexOfFirst { it.mid == id }.takeIf { it >= 0 } ?: return
        PlaybackController.pauseOrResume(this, songs[index])
        // Read after pauseOrResume so the stored id matches the generation that call produced;
        // trackId is captured so the background save uses this value even if currentTrackId
        // changes.
        currentTrackId = PlaybackController.generation
        val trackId = currentTrackId
        currentEpisodeIndex = seriesDetails.episodes.indexOfFirst { it.episodeId == id }
        updateTitle()
        lifecycleScope.launch(Dispatchers.IO) { saveDramaRecords(ArrayList<Any>(songs), this@DramaDetailsActivity, trackId, index) }
    }

    //设置播放速度
    fun setPlaySpeed(value: Float) {
        // Speed is applied only when the engine exists, should play and has started; failures are
        // logged, and the icon below is updated either way.
        MusicPlayerService.instance?.engine?.let { engine ->
            if (engine.shouldPlay) {
                try {
                    if (engine.started) {
                        engine.player.setSpeed(value)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("MusicPlayerEngine", "setPlaySpeed: ", e)
                }
            }
        }
        updateSpeedIcon(value)
    }

    /** 根据播放状态刷新进度和时长 */
    fun updatePlaybackUi() {
        // The cached event counts only when it belongs to this series and no forced refresh is
        // requested.
        val event = PlaybackController.events.value?.takeIf { it.seriesId == seriesId && !forceRefresh }

        // When the current song is from this series, the live service position wins over the
        // cached event position.
        val position = (event?.positionMs?.takeUnless { MusicServiceClient.getCurrentSong()?.albumId == seriesId } ?: MusicServiceClient.getCurrentPosition().toLong()).toInt()
        val duration = (event?.durationMs ?: getTotalDuration().toLong()).toInt()

        // Position is clamped for the bar, e.g. 5000 against a duration of 3000 shows 3000; a zero
        // duration resets the bar and shows the default time text.
        if (duration > 0) {
            binding.progressBar.setMax(duration)
            binding.progressBar.setProgress(position.coerceIn(0, duration))
            binding.tvTotalTime.text = AppUtils.formatDuration(duration)
        } else {
            binding.progressBar.setProgress(0)
            binding.tvTotalTime.text = getString(R.string.text_time_default)
        }

        binding.tvCurrentTime.text = AppUtils.formatDuration(position)

        updatePlayButtonIcon()
        updateTitle()
        updateSleepTimerUi()
    }

    /**
     * Matches by id first, then falls back to the episode at currentEpisodeIndex; returns null
     * before details load.
     */
    fun findEpisode(songId: String?): SeriesEpisodeList? {
        if (!::seriesDetails.isInitialized) return null
        if (!songId.isNullOrBlank()) {
            seriesDetails.episodes.firstOrNull { it.episodeId == songId }?.let { return it }
        }
        return seriesDetails.episodes.getOrNull(currentEpisodeIndex)
    }

    /**
     * Three-step fallback: the service's own duration, then the parsed duration of the episode
     * matching the current song, then the episode at currentEpisodeIndex; 0 when none gives a
     * positive value.
     */
    fun getTotalDuration(): Int {
        var duration = try {
            MusicServiceClient.musicService?.duration ?: 0
        } catch (e: RemoteException) {
            e.printStackTrace()
            0
        }
        if (duration > 0) return duration

        val current = MusicServiceClient.getCurrentSong()
        if (current != null && ::seriesDetails.isInitialized) {
            duration = parseDurationMillis(
                seriesDetails.episodes.firstOrNull { it.episodeId == current.mid }?.duration
            )
            if (duration > 0) return duration
        }
        if (::seriesDetails.isInitialized && currentEpisodeIndex >= 0) {
            duration = parseDurationMillis(seriesDetails.episodes.getOrNull(currentEpisodeIndex)?.duration)
        }
        return duration
    }

    /** 播放开始埋点 */
    fun trackPlayStart(songId: String) {
        if (!::seriesDetails.isInitialized) return
        val episode = seriesDetails.episodes.firstOrNull { it.episodeId == songId } ?: return

        // Logged only when the id matches a loaded episode.
        Analytics.logEvent("DramaAudioPlayStart", CallbackDispatcher(10, this, episode))
    }

    /**
     * Any missing piece (service, list, source, index) returns early and leaves the queue intact,
     * so a later call from onServiceConnected can still submit it.
     */
    fun startPendingPlaylist() {
        MusicServiceClient.musicService ?: return
        val playlist = playlist ?: return
        val source = playlistSource ?: return
        val startIndex = pendingIndex.takeIf { it >= 0 } ?: return
        if (currentTrackId != PlaybackController.generation) return
        try {
            MusicServiceClient.musicService?.playList(startIndex, source, playlist)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Reads pendingIndex before it is reset, so the logged start is the item the list began
        // at.
        playlist.getOrNull(pendingIndex)?.mid?.takeIf { it.isNotBlank() }?.let { trackPlayStart(it) }
        // Clearing the index stops a later reconnection from submitting the same list again.
        pendingIndex = -1
        setPlaySpeed(GlobalState.playSpeed)
        updatePlaybackUi()
    }

    /** 更新标题和选集选中状态 */
    fun updateTitle() {
        if (!::seriesDetails.isInitialized) return
        val detail = seriesDetails
        val current = MusicServiceClient.getCurrentSong()
        val name = when {
            current != null && current.albumId == seriesId -> {
                // Keeps currentEpisodeIndex in step with whatever the service is playing from this
                // series.
                detail.episodes.indexOfFirst { it.episodeId == current.mid }.takeIf { it >= 0 }?.let { index ->
                    currentEpisodeIndex = index
                }
                // Name fallback order: episode title, the song's musicName, its displayName, then
                // the title at currentEpisodeIndex, then empty.
                detail.episodes.firstOrNull { it.episodeId == current.mid }?.title?.takeIf { it.isNotBlank() }
                    ?: current.musicName?.takeIf { it.isNotBlank() }
                    ?: current.displayName?.takeIf { it.isNotBlank() }
            }
            else -> null
        } ?: detail.episodes.getOrNull(currentEpisodeIndex)?.title ?: ""

        // A blank name leaves the title text and wave animation as they were.
        if (name.isNotBlank()) {
            binding.tvCurrentDrama.text = getString(R.string.tv_current_drama, name)
            binding.voiceWave.visibility = if (MusicServiceClient.isPlaying()) View.VISIBLE else View.GONE
            if (binding.voiceWave.visibility == View.VISIBLE) {
                binding.voiceWave.startAnimators()
            } else {
                binding.voiceWave.stopAnimators()
            }
        }

        // Called on every update so the adapter redraws the selected episode.
        episodeAdapter.notifyDataSetChanged()
    }

    /** 更新播放按钮图标（播放/暂停）*/
    fun updatePlayButtonIcon() {
        val currentSong = MusicServiceClient.getCurrentSong()
        val resId =
            if (currentSong?.albumId == seriesId && MusicServiceClient.isPlaying()) {
                R.drawable.ic_pause
            } else {
                R.drawable.ic_play
            }

        binding.ivPlay.setImageResource(resId)

    }

    /** 更新速度图标*/
    fun updateSpeedIcon(value: Float) {
        binding.ivSpeed.setImageResource(
            when (value) {
            3f -> R.drawable.ic_speed3x

            2.5f -> R.drawable.ic_speed25x

            2f -> R.drawable.ic_speed2x

            1.5f -> R.drawable.ic_speed15x

            1f -> R.drawable.ic_speed1x

            0.5f -> R.drawable.ic_speed05

            else -> R.drawable.ic_speed1x
        }
        )

    }

    fun updateSleepTimerUi() {
        val sleepTimerEndTime = IndexActivity.lastExitTime
        val currentTime = System.currentTimeMillis()

        // An end time of 0 means no timer; a non-zero time already in the past means the timer
        // expired and playback is paused now.
        if (sleepTimerEndTime <= currentTime) {
            binding.tvSleepTimer.setText(this.getString(R.string.tv_sleep_timing))
            binding.tvSleepTimer.setTextColor(ContextCompat.getColor(this, R.color.grey_80));
            if (sleepTimerEndTime != 0L) {
                //执行休眠操作 先看看此时有没有在播放，有则暂停播放
                if (MusicServiceClient.isPlaying()) {
                    try {
                        MusicServiceClient.musicService?.pause()
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                } else {
                    //否则检查本地播放服务
                    val player = MusicPlayerService.instance
                    if (player != null) {
                        if (player.isPlaying) {
                            player.pause()
                        }
                    }
                }
                // Clearing the fields makes the expiry pause happen only once.
                IndexActivity.lastExitTime = 0L
                IndexActivity.selectedTabId = "0"

                updatePlayButtonIcon()
            }
        } else {
            // A running timer shows its end time as HH:mm in the theme colour.
            val formatTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(sleepTimerEndTime))
            binding.tvSleepTimer.text = formatTime
            binding.tvSleepTimer.setTextColor(ContextCompat.getColor(this, R.color.theme));
        }
    }

    /** 解绑服务连接和动画清理 */
    override fun onDestroy() {
        binding.root.removeCallbacks(progressUpdater)
        serviceConnector?.let { holder ->
            val context = holder.delegate as ContextWrapper
            // Unbinding only when this context's entry was still registered avoids unbindService
            // rejecting a connection that is not bound.
            val wrapper = MusicServiceClient.connections.remove(context)
            if (wrapper != null) {
                context.unbindService(wrapper as ServiceConnection)
                // With no screen connection left, the shared service reference falls back to the
                // app-wide playback connection's (null when that one is not bound either).
                if (MusicServiceClient.connections.isEmpty()) {
                    MusicServiceClient.musicService = PlaybackController.playerBinder
                }
            }
        }
        binding.voiceWave.stopAnimators()
        super.onDestroy()
    }

    override fun onPause() {
        // No progress ticks while the screen is not visible.
        binding.root.removeCallbacks(progressUpdater)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Mode and speed are refreshed here because they can change while this screen is in the
        // background.
        val playMode = PlayQueueManager.loadPlayMode()
        val modeResId =
            if (playMode == 1) {
                //单曲循环
                R.drawable.ic_mode_repeat_one
            } else {
                R.drawable.ic_mode_order
            }

        binding.ivPlayMode.setImageResource(modeResId)
        updateSpeedIcon(GlobalState.playSpeed)

        // Removing before posting keeps at most one pending updater.
        binding.root.removeCallbacks(progressUpdater)
        binding.root.post(progressUpdater)
    }

    /** 服务连接回调：绑定服务后同步状态 */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Set first because startPendingPlaylist returns early while the shared service reference
        // is null; a failing PlaybackController.bind is swallowed by runCatching.
        MusicServiceClient.musicService = MusicServiceStub.asInterface(service)
        PlaybackController.subscribeEvents()
        runCatching { PlaybackController.bind(this) }
        PlaybackController.syncState()

        startPendingPlaylist()
        setPlaySpeed(GlobalState.playSpeed)
        updatePlaybackUi()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // A queued playlist stays pending until the next connection.
        MusicServiceClient.musicService = null
    }

    override fun initView() {
        setLightStatusBars(false)

        // On Android 13 and later, asks for the notification permission when notifications are
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    RequestCodes.POST_NOTIFICATIONS
                )
            }
        }

        initAppBar(binding.clRoot)

        // Read before binding and loading, since both the service callbacks and the view model
        // requests use it.
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        serviceConnector = MusicServiceClient.bind(this, this)

        binding.tvCurrentTime.text = getString(R.string.text_time_default)
        binding.tvTotalTime.text = getString(R.string.text_time_default)
        c_2.u(binding.rvEpisodes, LinearLayoutManager(binding.rvEpisodes.context, 0, false), episodeAdapter)

        CursorUtil.setOnItemClickListener(episodeAdapter, ListItemClickAction(this, 3))
        binding.ivBack.setOnClickListener(DramaDetailsClickListener(this, 0))
        binding.ivMore.setOnClickListener(DramaDetailsClickListener(this, 4))
        binding.ivShare.setOnClickListener(DramaDetailsClickListener(this, 9))
        binding.ivBackward.setOnClickListener(DramaDetailsClickListener(this, 10))
        binding.ivPlayMode.setOnClickListener(DramaDetailsClickListener(this, 12))
        binding.ivForward.setOnClickListener(DramaDetailsClickListener(this, 11))
        binding.ivPlay.setOnClickListener(DramaDetailsClickListener(this, 1))
        binding.ivPrevious.setOnClickListener(DramaDetailsClickListener(this, 13))
        binding.ivNext.setOnClickListener(DramaDetailsClickListener(this, 2))
        binding.llSleepTimer.setOnClickListener(DramaDetailsClickListener(this, 7))
        binding.llSpeed.setOnClickListener(DramaDetailsClickListener(this, 8))
        binding.llPlaylist.setOnClickListener(DramaDetailsClickListener(this, 3))
        binding.llCollect.setOnClickListener(DramaDetailsClickListener(this, 5))
        binding.llDownload.setOnClickListener(DramaDetailsClickListener(this, 6))
        binding.progressBar.setOnSeekBarChangeListener(PlayerEventListener(this))

        // init play mode & speed
        val playMode = PlayQueueManager.loadPlayMode()
        val modeResId =
            if (playMode == 1) {
                //单曲循环
                R.drawable.ic_mode_repeat_one
            } else {
                R.drawable.ic_mode_order
            }
        binding.ivPlayMode.setImageResource(modeResId)

        updateSpeedIcon(GlobalState.playSpeed)

        // Episodes are requested even for a blank id; details only for a non-blank one.
        viewModel.loadEpisodes(seriesId)
        if (seriesId.isNotBlank()) {
            viewModel.loadSeriesDetail(seriesId)
        }
        updateSleepTimerUi()
    }

    override fun createContentView(): View {
        val statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
        enableEdgeToEdge(
            SystemBarStyle.dark(Color.TRANSPARENT),
            SystemBarStyle.dark(statusBarColor)
        )
        // binding is assigned here, and every method touching binding depends on this having run.
        binding = DramaDetailsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData() {

        // Each observer forwards to DramaDetailsCallback with its own selector; observing with
        // this activity ties delivery to its lifecycle.
        viewModel.likeLiveData.observe(this, Observer { DramaDetailsCallback(this, 0)(it) })
        viewModel.statusLiveData.observe(this, Observer { DramaDetailsCallback(this, 1)(it) })
        viewModel.detailCommentLiveData.observe(this, Observer { DramaDetailsCallback(this, 2)(it) })
        MusicManager.getInstance().playStateEvents.observe(this, Observer { DramaDetailsCallback(this, 3)(it) })
        MusicManager.getInstance().musicChangeEvents.observe(this, Observer { DramaDetailsCallback(this, 4)(it) })
    }

    override fun getPageExtras(): Map<String, String> {
        // A blank id yields no extras rather than an empty series_id.
        return if (seriesId.isBlank()) emptyMap() else mapOf("series_id" to seriesId)
    }

    // Set once DramaDetailsCallback has started (or matched) playback for these details.
    var playbackInitialized = false
}
