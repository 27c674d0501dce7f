/*
 * Streams the current user's downloaded episodes of one series into the episode screen. A Room
 * query over episode_download becomes a flow that re-runs on table changes, passes with the
 * activity's series fields through further flow stages, and is delivered to a
 * SeriesEpisodesCollector.
 */
package app.ui.callback

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import app.data.CallableTask
import app.data.DownloadFlow
import app.data.EpisodeDownloadDao
import app.download.EpisodeDownloadStore
import app.download.RefreshSuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

class SeriesDownloadLoader(private val activity: SeriesDownloadEpisodeActivity) {
    suspend fun run(interactionScope: CoroutineScope) {
        val seriesId = activity.seriesId
        val seriesTitle = activity.seriesTitle
        val contentType = activity.contentType
        val userId = EpisodeDownloadStore.getCurrentUserId()
        // With no current user no query is made and the screen receives a single empty list.
        val episodes: Flow<List<*>> = if (userId.isBlank()) {
            flowOf(emptyList<Any>())
        } else {
            val dao = EpisodeDownloadStore.getDao()
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM episode_download WHERE userId = ? AND downStatus = ?",
                2
            )
            query.bindString(1, userId)
            query.bindLong(2, 4)
            // The flow re-queries whenever the episode_download table changes, outside a
            // transaction.
            val rows = CoroutinesRoom.createFlow(
                dao.database as AppDatabase,
                false,
                arrayOf("episode_download"),
                CallableTask(0, dao, query)
            )
            // distinctUntilChanged drops consecutive equal results, so table changes that leave
            // this series unchanged do not re-emit.
            val seriesEpisodes = EpisodeDownloadDao(8, rows, seriesId, seriesTitle, contentType).distinctUntilChanged()
            // flowOn moves the query and the upstream stages onto the IO dispatcher.
            DownloadFlow(
                9,
                RefreshSuspendLambda(userId, seriesId, seriesTitle, contentType, null),
                seriesEpisodes
            ).flowOn(Dispatchers.IO)
        }
        // collectLatest cancels handling of an older list once a newer one arrives.
        episodes.collectLatest(SeriesEpisodesCollector(activity, null))
    }
}
