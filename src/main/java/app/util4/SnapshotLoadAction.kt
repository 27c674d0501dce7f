/*
 * Runs until its coroutine is cancelled. It publishes into UserSnapshotHolder.snapshotFlow a
 * Snapshot built from two DAO timestamp flows and the holder's refreshFlow.
 */
package app.util4

import app.lazy.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/** Suspend lambda that collects the watch timestamp flows of the given userId into snapshots. */
internal class SnapshotLoadAction(private val userId: String) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val shortFlow = ServiceLocator.getDatabase().episodeWatchRecordDao()
            .latestUpdatedAtTsFlow(userId, "manju")
        val audioFlow = ServiceLocator.getDatabase().watchDramaDao()
            .latestUpdatedAtTsFlow(userId)

        // combine emits only after all three sources have emitted once. distinctUntilChanged uses
        // Snapshot's data-class equality to skip repeated values.
        combine(shortFlow, audioFlow, UserSnapshotHolder.refreshFlow, SnapshotMergeLambda(userId))
            .distinctUntilChanged()
            .collect { UserSnapshotHolder.snapshotFlow.value = it }
    }
}
