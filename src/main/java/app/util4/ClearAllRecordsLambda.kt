/*
 * Saves the record given at construction through PlayRecordManager.saveRecord when invoked from a
 * coroutine.
 */
package app.util4

import app.event.model.EpisodeWatchRecordEntity
import kotlinx.coroutines.CoroutineScope

// 辅助 Lambda 类
class ClearAllRecordsLambda(
    private val record: EpisodeWatchRecordEntity
) {
    suspend fun invoke(scope: CoroutineScope) {
        PlayRecordManager.saveRecord(record)
    }
}
