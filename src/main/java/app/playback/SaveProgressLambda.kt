/*
 * Passes its arguments unchanged to restoreProgress; the scope receiver is not used.
 */
package app.playback

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.runRestoreProgress(
    userId: String,
    dramaId: String,
    dramaSeriesId: String,
    mySeq: Long
) {
    restoreProgress(userId, dramaId, dramaSeriesId, mySeq)
}
