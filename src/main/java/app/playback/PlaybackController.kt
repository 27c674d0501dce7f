/*
 * Keeps one shared playback state for the floating audio player in a StateFlow and drives the
 * music service behind it. Start calls (pauseOrResume, playMusic) bump the generation, put a
 * loading state in place and bind the service. Player events and the bind job then call syncState,
 * which rebuilds the state from the player's current song and asks reportPlayRecord to restore the
 * saved position and length once per user/series/episode key. Each async job captures the
 * generation when it starts and drops its result if a later start, stop or reset has bumped it.
 * Jobs run on the main dispatcher and switch to IO only for record lookups and saves.
 */
package app.playback

import android.content.Context
import android.content.Intent
import app.event.model.Music
import app.playback.queryLatestWatchRecord
import app.playback.saveRecord as updateWatchRecordLength
import app.playback.resolveEpisodeDurationMs as fetchEpisodeLength
import app.music.MusicManager
import app.lazy.MusicService
import app.util4.AppUtils
import app.util4.SessionManager as PlaybackControllerSession
import com.talvatro.tianju.musicplayer.MusicPlayerService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PlaybackController {
    /**
     * Main.immediate with a SupervisorJob: the restore and sync jobs write the state on the main
     * thread, and one failing job does not cancel the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    @Volatile
    var ready = false
    /**
     * Set once by subscribeEvents so the forever observers are registered a single time.
     */
    var subscribed = false
    /**
     * Guards bind so bindService is issued only until it first succeeds.
     */
    var bound = false
    /**
     * Null means there is no playback to show; reset clears it.
     */
    val state = MutableStateFlow<PlaybackState?>(null)
    val events = state.asStateFlow()
    /**
     * playMusic suspends on this until it is completed with the bound service.
     */
    var wakeLock: CompletableDeferred<MusicService> = CompletableDeferred()
    /**
     * The running restoreProgress job; while it is active, reportPlayRecord starts no other.
     */
    var progressJob: Job? = null
    /**
     * The bind-then-sync job of onAppContext; stopPlayback treats it being active as playback
     * still in progress.
     */
    var syncJob: Job? = null
    /**
     * The userId/seriesId/episodeId key last handed to restoreProgress, so each key is restored
     * once; cleared on each start, stop and reset.
     */
    var lastSongKey: String? = null
    // Bumped on every state change so background work can tell it is outdated.
    var generation = 0L
    /**
     * Preferred player while its binder is alive; getPlayer falls back to LocalPlayer.player
     * otherwise.
     */
    var playerBinder: MusicService? = null
    val connection = MusicServiceConnection()

    // Loads the saved watch record and episode length, then applies them if the same episode is still shown.
    suspend fun restoreProgress(userId: String?, seriesId: String, episodeId: String, requestGeneration: Long) {
        // A null userId is looked up as an empty string.
        val watchRecord = withContext(Dispatchers.IO) { queryLatestWatchRecord(userId.orEmpty(), seriesId, episodeId) }
        val current = state.value ?: return
        // A position cached in preferences counts only when the cached song id is this episode.
        val cachedPosition = if (AppUtils.getString2("CurrentSongId") == episodeId) {
            AppUtils.getPrefs().getLong("position", 0L)
        } else {
            null
        }
        // Precedence is cached position, then the record's currentPlayTime, then the state's own
        // position; e.g. no cache and a record at 42000 gives 42000.
        val restoredPosition = cachedPosition ?: watchRecord?.currentPlayTime ?: current.positionMs
        // The record's totalTime is used only when positive; otherwise the duration already in the
        // state.
        var totalLength = if (watchRecord == null) {
            current.durationMs
        } else {
            if ((watchRecord.totalTime ?: 0L) > 0L) watchRecord.totalTime!! else current.durationMs
        }
        // Still unknown, so the episode length is fetched; a failure leaves 0, while cancellation
        // is rethrown so the job really stops.
        if (totalLength <= 0L) {
            totalLength = try {
                withContext(Dispatchers.IO) {
                    fetchEpisodeLength(seriesId, episodeId)
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                0L
            }
        }
        // Re-read after the suspensions: a reset or a newer start has bumped generation, and then
        // nothing is applied.
        val latest = state.value
        if (latest == null || requestGeneration != generation) return
        // Applies only for the same logged-in user, a float not dismissed for this series, the
        // same episode and a state that is no longer loading.
        if (isUseIdStored(userId) && !isFloatDismissed(userId, seriesId) &&
            latest.seriesId == seriesId && latest.episodeId == episodeId && !latest.isLoading
        ) {
            val service = MusicPlayerService.instance
            // A missing service counts as not preparing.
            if (service == null || !service.isPreparing()) {
                state.value = latest.copy(
                    positionMs = restoredPosition.coerceAtLeast(0L),
                    durationMs = if (totalLength > 0L) totalLength else latest.durationMs
                )
                // Writes the length back only when the record lacked one; e.g. a record with
                // totalTime 0 and a fetched 1800000 is saved with 1800000.
                if (watchRecord != null && totalLength > 0L && (watchRecord.totalTime ?: 0L) <= 0L) {
                    withContext(Dispatchers.IO) {
                        updateWatchRecordLength(watchRecord, userId.orEmpty(), seriesId, episodeId, totalLength)
                    }
                }
            }
        }
    }

    /**
     * Merges the song's fields with the previous state: the title falls back to the previous one
     * only for the same series, the episode number and duration only for the same episode; userId
     * is always the stored useId.
     */
    fun buildState(
        songInfo: Music,
        previous: PlaybackState?,
        position: Long,
        duration: Long,
        playing: Boolean,
        loading: Boolean
    ): PlaybackState {
        val samePlayback = previous?.seriesId == songInfo.seriesId
        return PlaybackState(
            userId = AppUtils.getString2("useId"),
            seriesId = songInfo.seriesId.orEmpty(),
            episodeId = songInfo.episodeId.orEmpty(),
            title = songInfo.title?.takeIf { it.isNotBlank() }
                ?: previous?.takeIf { samePlayback }?.title
                ?: songInfo.seriesTitle.orEmpty(),
            coverUrl = songInfo.coverUrl?.takeIf { it.isNotBlank() }
                ?: songInfo.seriesCoverUrl.orEmpty(),
            episodeNumber = if (songInfo.episodeNumber > 0) songInfo.episodeNumber else (previous?.takeIf {
                // Episode number falls back to the previous one for the same episode, else 1.
                it.episodeId == songInfo.episodeId
            }?.episodeNumber ?: 1),
            positionMs = position.coerceAtLeast(0L),
            durationMs = if (duration > 0L) duration else (previous?.takeIf {
                it.episodeId == songInfo.episodeId
            }?.durationMs ?: 0L),
            isPlaying = playing,
            isLoading = loading
        )
    }
/**
 * Binds the player service through the application context, at most once; a refused binding throws
 * and leaves bound false so the next call retries. Every caller here except bindContext wraps it
 * in runCatching.
 */
fun bind(context: Context) {
        if (bound) return
        val connected = context.applicationContext.bindService(
            Intent(context, MusicPlayerService::class.java),
            connection,
            Context.BIND_AUTO_CREATE
        )
        if (!connected) {
            throw IllegalStateException("Audio service unavailable")
        }
        bound = true
    }

    /**
     * Bumps generation so in-flight jobs drop their results, cancels both jobs, and clears the
     * state and the restore key.
     */
    fun reset() {
        generation++
        lastSongKey = null
        progressJob?.cancel()
        syncJob?.cancel()
        ready = false
        state.value = null
    }

    /**
     * Rebuilds the state from the player's current song; a logged-out session or a state owned by
     * another stored user releases everything instead.
     */
    fun syncState() {
        if (!PlaybackControllerSession.isLoggedIn()) {
            if (state.value != null) releasePlayer()
            return
        }
        val current = state.value
        if (current?.userId != null && current.userId != AppUtils.getString2("useId")) {
            releasePlayer()
            return
        }
        val service = MusicPlayerService.instance
        // A stopped service only settles the flags and triggers a restore for the episode shown.
        if (service != null && service.isStopped) {
            state.value = state.value?.copy(isPlaying = false, isLoading = false)
            state.value?.let {
                reportPlayRecord(it.userId, it.seriesId, it.episodeId)
            }
            return
        }
        val player = getPlayer() ?: return
        // The return inside runCatching leaves syncState itself when the player has no current
        // song.
        runCatching {
            val song = player.getCurrentSong() ?: return
            val userId = AppUtils.getString2("useId")
            val seriesId = song.seriesId.orEmpty()
            val episodeId = song.episodeId.orEmpty()
            // Ignores songs without ids, songs of another user, and series whose float is hidden
            // or dismissed.
            if (seriesId.isBlank() || episodeId.isBlank() || !song.userId.isNullOrBlank() && song.userId != userId || isFloatDismissed(userId, seriesId)) return
            val latest = state.value
            // While a start is loading another episode, a stale player song must not overwrite it.
            if (latest != null && latest.isLoading && latest.episodeId != song.episodeId) return

            val sameEpisode = latest?.episodeId == song.episodeId
            // Player duration when positive, else the song's own duration.
            val resolvedDuration = player.getDuration().toLong().takeIf { it > 0L } ?: song.duration
            val preparing = MusicPlayerService.instance?.isPreparing() == true
            // For the same settled episode while not playing, the state's position is kept, since it
            // may hold a restored position the player has not reached yet.
            val resolvedPosition = if (preparing || latest == null) {
                player.getCurrentPosition().toLong()
            } else if (sameEpisode && !player.isPlaying()) {
                latest.positionMs
            } else {
                player.getCurrentPosition().toLong()
            }
            // Loading stays true only while the service still prepares a start that was loading;
            // otherwise the player's own flags settle the state.
            state.value = buildState(
                song,
                latest,
                resolvedPosition,
                resolvedDuration,
                player.isPlaying(),
                latest?.isLoading == true && preparing
            )
            // The restore runs only once the episode has settled, not while the service prepares.
            if (!preparing && state.value?.isLoading != true) reportPlayRecord(userId, seriesId, song.episodeId.orEmpty())
        }
    }

    /**
     * A second tap while loading cancels the start and stops the player; otherwise the state is
     * marked loading and the service is bound, then synced.
     */
    fun onAppContext(context: Context) {
        val appContext = context.applicationContext
        val current = state.value ?: return
        // A state whose user is no longer the stored one is released.
        if (!isUseIdStored(current.userId)) {
            releasePlayer()
            return
        }
        if (current.isLoading) {
            syncJob?.cancel()
            // Bumped so a pending playMusic or restore sees itself outdated.
            generation++
            getPlayer()?.stop()
            state.value = current.copy(isPlaying = false, isLoading = false)
            return
        }

        progressJob?.cancel()
        syncJob?.cancel()
        val currentGeneration = ++generation
        state.value = current.copy(isLoading = true)
        // Brings up the player service for the requested episode and refreshes the state afterwards.
        syncJob = scope.launch {
            runCatching { bind(appContext) }
            // Synced only if nothing newer started meanwhile.
            if (generation == currentGeneration) syncState()
        }
    }
/**
 * Falls back to LocalPlayer.player when no binder is set or its process has died.
 */
fun getPlayer(): MusicService? {
        val binder = playerBinder
        return if (binder == null || !binder.asBinder().isBinderAlive) LocalPlayer.player else binder
    }

    /**
     * Both events trigger syncState; the observers are never removed here, hence the subscribed
     * guard.
     */
    fun subscribeEvents() {
        if (subscribed) return
        subscribed = true
        MusicManager.getInstance().playStateEvents.observeForever {
            syncState()
        }
        MusicManager.getInstance().musicChangeEvents.observeForever {
            syncState()
        }
    }

    /**
     * True when the float is hidden for the user or was dismissed for exactly this series.
     */
    fun isFloatDismissed(userId: String?, seriesId: String): Boolean {
        return AppUtils.getBoolean2("drama_audio_float_hidden_$userId", false) ||
            AppUtils.getString2("drama_audio_float_dismissed_$userId") == seriesId
    }

    fun isUseIdStored(useId: String?): Boolean {
        return PlaybackControllerSession.isLoggedIn() && AppUtils.getString2("useId") == useId
    }

    /**
     * Starts showing songInfo: clears the user's dismissed and hidden float flags, puts a loading
     * state in place that keeps the position only for the same episode, and binds the service.
     */
    fun pauseOrResume(context: Context, songInfo: Music) {
        if (!PlaybackControllerSession.isLoggedIn()) return
        subscribeEvents()

        progressJob?.cancel()
        syncJob?.cancel()
        // Outdates the jobs of the previous start.
        generation++
        lastSongKey = null
        val currentUserId = AppUtils.getString2("useId")
        AppUtils.saveString("drama_audio_float_dismissed_$currentUserId", "")
        AppUtils.saveBoolean("drama_audio_float_hidden_$currentUserId", false)
        val current = state.value
        state.value = buildState(
            songInfo,
            current,
            current?.takeIf { it.episodeId == songInfo.episodeId }?.positionMs ?: 0L,
            songInfo.duration,
            false,
            true
        )

        runCatching {
            bind(context)
        }
    }

    /**
     * Returns early when nothing is loading, syncing or playing.
     */
    fun stopPlayback() {
        val service = MusicPlayerService.instance
        if (state.value?.isLoading != true && syncJob?.isActive != true &&
            (service == null || service.isStopped) && !LocalPlayer.isPlaying()
        ) return
        // Syncs first so the state captured below holds the player's latest position.
        syncState()
        val current = state.value
        generation++
        progressJob?.cancel()
        lastSongKey = null
        syncJob?.cancel()
        runCatching {
            if (service != null) {
                service.stopPlaying()
            } else {
                getPlayer()?.stop()
            }
        }
        // The captured state, not a fresh read, is kept with playing and loading cleared.
        state.value = current?.copy(isPlaying = false, isLoading = false)
    }

    /**
     * Clears all state before releasing the service, or stopping the fallback player when there is
     * no service.
     */
    fun releasePlayer() {
        reset()
        val service = MusicPlayerService.instance
        runCatching {
            if (service != null) {
                service.release(true)
            } else {
                getPlayer()?.stop()
            }
        }
    }

    /**
     * Starts restoreProgress once per key; while a restore is running, a new key is dropped rather
     * than queued, and the next sync offers it again.
     */
    fun reportPlayRecord(userId: String?, seriesId: String, episodeId: String) {
        val params = "$userId/$seriesId/$episodeId"
        if (lastSongKey == params) return
        if (progressJob?.isActive == true) return
        lastSongKey = params
        val currentGeneration = generation
        progressJob = scope.launch {
            restoreProgress(userId, seriesId, episodeId, currentGeneration)
        }
    }

    /**
     * Plays [music] now (the audio drama screen's episode taps): the float shows it loading, as
     * [pauseOrResume] does, and once the service is bound its local instance plays the episode.
     */
    fun playMusic(context: Context, music: Music) {
        if (!PlaybackControllerSession.isLoggedIn()) return
        pauseOrResume(context, music)
        // Captured after pauseOrResume's bump, so only a later start or stop invalidates it.
        val request = generation
        scope.launch {
            // Suspends until wakeLock is completed with the service.
            wakeLock.await()
            // A later start or stop in the meantime wins.
            if (request == generation) MusicPlayerService.instance?.playMusic(music)
        }
    }

    // The names the audio drama screens' callbacks (app.ui.callback, app.comment) use.
    val stateHolder: PlaybackController get() = this
    fun bindContext(context: Context) = bind(context)
    fun play(context: Context, music: Music) = playMusic(context, music)
    fun startPlayback(context: Context, music: Music) = pauseOrResume(context, music)

    // The play button of the audio screen and of the floating player bar.
    /**
     * Pauses the audio service while it plays, otherwise resumes it; while the service is not up
     * yet, it is only bound.
     */
    fun pauseOrResume(context: Context) {
        val service = MusicPlayerService.instance
        if (service == null) {
            runCatching { bind(context) }
            return
        }
        if (service.isPlaying()) service.pause() else service.resume()
    }
}
