/*
 * Starts playback of one requested series episode: if the player already holds it, playback
 * resumes in place; otherwise the series is fetched on the IO dispatcher, its tracks replace the
 * stored play queue and the list plays from that episode. Comparing generation with
 * PlaybackController.generation lets a request overtaken by a newer one stop quietly. Timeouts and
 * other errors reset the state to stopped at position zero and show a toast, while plain
 * cancellation is rethrown.
 */
package app.playback

import android.content.Context
import app.lazy.MusicService
import app.util4.AppUtils
import app.util4.SharedLazy
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.network.bean.SeriesDetails
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.Dispatchers.IO as IoDispatcher

internal suspend fun PlaySeriesLambda(
    context: Context,
    request: PlaybackState,
    generation: Long,
) {
    try {
        PlaybackController.bind(context)
        // With no player yet, this waits at most 10 seconds through awaitStop, and expiry lands in
        // the timeout handler below.
        val player = PlaybackController.getPlayer() ?: withTimeout(10000L) { awaitStop() }
        val currentSong = player.getCurrentSong()
        PlaybackController.ready = true
        // Resuming needs both the episode id and the series id to match, so the same episode id in
        // another series reloads.
        if (currentSong?.mid == request.episodeId && currentSong!!.albumId == request.seriesId) {
            val service = MusicPlayerService.instance
            val isFlag = service?.isPlaying() ?: false
            if (!isFlag) {
                SharedLazy.sharedLazy
                AppUtils.savePosition(request.positionMs)
            }
            if (player.getDuration() > 0 && player.getCurrentPosition() >= player.getDuration()) {
                player.setRepeatMode(0)
            }
            player.resume()
        } else {
            val submission = withContext(IoDispatcher) { SeriesDataLambda(request) }
            // A null or differently typed payload throws ClassCastException here, which ends in
            // the failure handler.
            val series = submission as SeriesDetails
            val records = series.toRecords()
            val index = records.indexOfFirst { it.mid == request.episodeId }
            if (index < 0) {
                AppUtils.showToast(context.getString(R.string.session_change_song_failed))
                PlaybackController.state.value = request.copy(
                    positionMs = 0L,
                    durationMs = 0L,
                    isPlaying = false,
                )
                return
            }
            // The series' tracks become the stored play queue before they play.
            withContext(IoDispatcher) { if (generation == PlaybackController.generation) com.talvatro.tianju.ProjectApplication.playQueueDao().run { deleteAll(); insertAll(records) } }
            // A newer request has started meanwhile; drop this one.
            if (generation != PlaybackController.generation) return
            val build = PlaybackController.isUseIdStored(request.userId)
            if (!build) return
            PlaybackController.state.value = PlaybackController.buildState(
                records[index],
                request,
                request.positionMs,
                records[index].duration,
                false,
                true
            )
            // The queue name is the series id with the title appended, e.g. "42" and "Title" give
            // "42Title".
            player.playList(index, request.seriesId + series.seriesVo.title, records)
        }
        PlaybackController.syncState()
    } catch (e: TimeoutCancellationException) {
        onPlaySeriesFailure(context, request, generation)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onPlaySeriesFailure(context, request, generation)
    }
}

private fun onPlaySeriesFailure(context: Context, request: PlaybackState, generation: Long) {
    // Only the current request may change the state or show the message.
    if (generation == PlaybackController.generation) {
        PlaybackController.state.value = request.copy(
            positionMs = 0L,
            durationMs = 0L,
            isPlaying = false,
        )
        AppUtils.showToast(context.getString(R.string.session_get_series_failed))
    }
}
