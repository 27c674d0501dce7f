/*
 * Replaces the watch history. The table is cleared first, so inserted records are not wiped.
 */
package app.playback

import app.event.model.WatchDramaBean
import app.lazy.ServiceLocator

suspend fun replaceAll(records: List<WatchDramaBean>) {
    ServiceLocator.getDatabase().getWatchHistoryDao().clear()
    ServiceLocator.getDatabase().getWatchHistoryDao().insertAll(records)
}
