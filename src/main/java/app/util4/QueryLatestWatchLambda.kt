/*
 * Looks up the local watch record with the latest updatedAt for the given user whose contentType
 * is "manju" or the empty string, and returns it as an entity or null.
 */
package app.util4

import X0.g_2
import android.os.CancellationSignal
import app.data.WatchRecordQueryTask
import app.event.model.EpisodeWatchRecordEntity
import app.lazy.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import w0.x_2

// 辅助类：只获取本地数据库中最新的一条观看记录
class QueryLatestWatchLambda(
    private val userId: String
) {
    suspend fun invoke(scope: CoroutineScope): EpisodeWatchRecordEntity? {
        val myDao = ServiceLocator.getDatabase().episodeWatchRecordDao()
        val statement = x_2.a(2, "\n        SELECT * FROM episode_watch_record\n        WHERE userId = ?\n          AND (contentType = ? OR contentType = '')\n        ORDER BY updatedAt DESC\n        LIMIT 1\n        ")
        // userId and "manju" are given with indexes 1 and 2, the order of the two ? marks in the
        // SQL.
        statement.j(1, userId)
        statement.j(2, "manju")
        return g_2.u(myDao.database, CancellationSignal(), WatchRecordQueryTask(myDao, statement, 2)) as EpisodeWatchRecordEntity?
    }
}
