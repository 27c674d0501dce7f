/*
 * Builds the floating playback state from the user's saved watch record only if no state exists
 * yet. It then refreshes that state's progress through restoreProgress.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun run(userId: String, mySeq: Long) {
    val saved = withContext(Dispatchers.IO) { query(userId) } ?: return
    val did = saved.dramaId ?: ""
    val serId = saved.dramaSeriesId ?: ""
    // Records that lack either the drama id or the episode id are ignored.
    if (did.isBlank() || serId.isBlank()) return
    if (mySeq != PlaybackController.generation) return
    // Stops unless isUseIdStored holds for the user and the float is not dismissed for this drama.
    if (!PlaybackController.isUseIdStored(userId) || PlaybackController.isFloatDismissed(userId, did)) return
    // An existing state is never overwritten.
    if (PlaybackController.state.value != null) return
    val dramaName = saved.dramaName ?: ""
    // The title falls back to name when dramaName is blank.
    val seriesUid = if (dramaName.isNotBlank()) dramaName else (saved.name ?: "")
    PlaybackController.state.value = PlaybackState(
        userId = userId,
        seriesId = did,
        episodeId = serId,
        title = seriesUid,
        coverUrl = saved.dramaPic ?: "",
        episodeNumber = saved.episodeNumber.coerceAtLeast(1),
        positionMs = (saved.currentPlayTime ?: 0L).coerceAtLeast(0L),
        durationMs = (saved.totalTime ?: 0L).coerceAtLeast(0L),
        false,
        false
    )
    PlaybackController.lastSongKey = "$userId/$did/$serId"
    restoreProgress(userId, did, serId, mySeq)
}
