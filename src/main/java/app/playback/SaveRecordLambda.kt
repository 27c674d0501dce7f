/*
 * Writes totalTime into the watch record that matches record.id together with the given user,
 * drama and episode ids.
 */
package app.playback

import app.lazy.ServiceLocator
import app.event.model.WatchDramaBean

suspend fun saveRecord(
    record: WatchDramaBean,
    userId: String,
    dramaId: String,
    dramaSeriesId: String,
    totalTime: Long
) {
    val db = ServiceLocator.getDatabase()
    val dao = db.getWatchDramaDao()

    dao.updateTotalTime(totalTime, record.id, userId, dramaId, dramaSeriesId)
}
