package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun run(userId: String, mySeq: Long) {
    val saved = withContext(Dispatchers.IO) { query(userId) } ?: return
    val did = saved.dramaId ?: ""
    val serId = saved.dramaSeriesId ?: ""
    if (did.isBlank() || serId.isBlank()) return
    // Stop if a newer generation started while the IO query ran.
    if (mySeq != PlaybackManager.generation) return
    if (!PlaybackManager.isUseIdStored(userId) || PlaybackManager.isFloatDismissed(userId, did)) return
    // Never overwrite a state that playback already set.
    if (PlaybackManager.state.value != null) return
    val dramaName = saved.dramaName ?: ""
    // Falls back to name when dramaName is blank.
    val seriesUid = if (dramaName.isNotBlank()) dramaName else (saved.name ?: "")
    PlaybackManager.state.value = PlaybackState(
        userId = userId,
        dramaId = did,
        dramaSeriesId = serId,
        seriesId = seriesUid,
        coverUrl = saved.dramaPic ?: "",
        episodeNumber = saved.episodeNumber.coerceAtLeast(1),
        progress = (saved.currentPlayTime ?: 0L).coerceAtLeast(0L),
        duration = (saved.totalTime ?: 0L).coerceAtLeast(0L),
        false,
        false
    )
    // The key joins user, drama and series, e.g. u1/d2/s3.
    PlaybackManager.lastSongKey = "$userId/$did/$serId"
    restoreProgress(userId, did, serId, mySeq)
}
