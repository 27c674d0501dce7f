/*
 * Loads one watch record for the user, or null if none.
 */
package app.playback

import app.event.model.WatchDramaBean
import app.lazy.ServiceLocator

suspend fun query(userId: String): WatchDramaBean? = ServiceLocator.getDatabase().getWatchDramaDao()
    .queryByUser(userId)
