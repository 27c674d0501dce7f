package app.util4

import X0.g_2
import android.os.CancellationSignal
import app.data.WatchRecordQueryTask
import app.event.model.EpisodeWatchRecordEntity
import app.lazy.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import w0.x_2

// 辅助 Lambda 类
class WatchRecordMapLambda(
    private val userId: String
) {
    /**
     * Rows come newest first, and only the first element for each key is kept, so a repeated
     * seriesId maps to its newest record.
     */
    suspend fun invoke(scope: CoroutineScope): Map<String, EpisodeWatchRecordEntity> {
        val myDao = ServiceLocator.getDatabase().episodeWatchRecordDao()
        // 1. 准备 Room 查询语句 (对应 WatchRecordQueryTask 使用的 statement)
        val sql =
            "SELECT * FROM episode_watch_record WHERE userId = ? ORDER BY updatedAt DESC"
        // The 1 matches the single placeholder, bound to userId below; no contentType filter
        // applies.
        val statement = x_2.a(1, sql)
        statement.j(1, userId)

        // 2. 在数据库上执行查询
        val result = g_2.u(
            myDao.database,
            CancellationSignal(),
            WatchRecordQueryTask(myDao, statement, 1)
        )
        // 3. 将 List 转换为 Map<seriesId, Record>
        return (result as List<EpisodeWatchRecordEntity>).distinctBy { it.seriesId }.associateBy { it.seriesId }
    }
}
