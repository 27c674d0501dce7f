/*
 * Copies the saved position and total time for one episode into the playback state. The work is
 * abandoned whenever the controller's generation no longer equals expectedSeq.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun restoreProgress(
    userId: String,
    dramaId: String,
    dramaSeriesId: String,
    expectedSeq: Long
) {
    if (expectedSeq != PlaybackController.generation) return
    val r = withContext(Dispatchers.IO) {
        queryLatestWatchRecord(userId, dramaId, dramaSeriesId)
    }
    // Checked again after the IO query, because a newer restore may have started while it ran.
    if (expectedSeq != PlaybackController.generation) return
    val p = r?.currentPlayTime ?: 0L
    val tNum = r?.totalTime ?: 0L
    // A record with both values at zero, or no record, leaves the state untouched.
    if (p > 0L || tNum > 0L) {
        PlaybackController.state.update {
            if (it == null) return@update it
            // A state already switched to another drama or episode is returned unchanged.
            if (it.seriesId != dramaId || it.episodeId != dramaSeriesId) it
            else it.copy(
                positionMs = p.coerceAtLeast(0L),
                durationMs = if (tNum > 0L) tNum.coerceAtLeast(0L) else it.durationMs
            )
        }
    }
}
