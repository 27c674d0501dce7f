/*
 * When invoked from a coroutine, runs a DeleteWatchRecordsTask built from the given records and
 * userId against the watch-record DAO's database.
 */
package app.util4

import X0.g_2
import app.data.DeleteWatchRecordsTask
import app.event.model.EpisodeWatchRecordEntity
import app.lazy.ServiceLocator
import kotlinx.coroutines.CoroutineScope

// 辅助 Lambda 类
class SaveRecordsLambda(
    private val userId: String,
    private val records: ArrayList<EpisodeWatchRecordEntity>
) {
    suspend fun invoke(scope: CoroutineScope) {
        val myDao = ServiceLocator.getDatabase().episodeWatchRecordDao()
        g_2.v(myDao.database, DeleteWatchRecordsTask(myDao, records, userId))
    }
}
