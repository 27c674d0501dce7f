/*
 * Reads the latest watch record for a user, drama and episode from the watch DAO, or null.
 */
package app.playback

import app.event.model.WatchDramaBean
import app.lazy.ServiceLocator

suspend fun queryLatestWatchRecord(
    userId: String,
    dramaId: String,
    dramaSeriesId: String
): WatchDramaBean? {
    val db = ServiceLocator.getDatabase()
    val dao = db.getWatchDramaDao()
    return dao.queryLatestByUser(userId, dramaId, dramaSeriesId)
}
