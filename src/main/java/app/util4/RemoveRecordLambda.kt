/*
 * Passes the record held since construction to PlayRecordManager.saveRecord when invoked from a
 * coroutine.
 */
package app.util4

import app.event.model.EpisodeWatchRecordEntity
import kotlinx.coroutines.CoroutineScope

// 在协程中保存单条记录的 Lambda 类
class RemoveRecordLambda(
    private val record: EpisodeWatchRecordEntity
) {
    suspend fun invoke(scope: CoroutineScope) {
        PlayRecordManager.saveRecord(record)
    }
}
