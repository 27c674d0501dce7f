/*
 * Keeps one snapshot collection job for the logged-in user. refreshSnapshot cancels any previous
 * job, clears both flows and launches SnapshotLoadAction for the stored "useId".
 * getCurrentSnapshot hides any snapshot that no longer matches the session.
 */
package app.util4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object UserSnapshotHolder {
    /**
     * SupervisorJob keeps the scope usable for later launches after one job fails.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    internal val snapshotFlow = MutableStateFlow<Snapshot?>(null)
    val snapshotState: StateFlow<Snapshot?> = snapshotFlow.asStateFlow()
    private var currentUserId: String = ""
    private var sessionJob: Job? = null
    internal val refreshFlow = MutableStateFlow<Long?>(null)

    /** The user whose snapshot is being collected; blank while logged out. */
    val activeUserId: String get() = currentUserId

    /** 获取当前用户快照 */
    fun getCurrentSnapshot(): Snapshot? {
        val snapshot = snapshotFlow.value ?: return null
        if (SessionManager.isLoggedIn() && snapshot.userId == AppUtils.getString2("useId")) return snapshot
        return null
    }

    /** 刷新快照 */
    fun refreshSnapshot() {
        val loggedIn = SessionManager.isLoggedIn()
        val userId = if (loggedIn) AppUtils.getString2("useId") else ""

        // Repeated calls for the same user while the job is running leave collection untouched.
        if (userId == currentUserId && sessionJob?.isActive == true) return

        sessionJob?.cancel()
        currentUserId = userId
        snapshotFlow.value = null
        // Clearing refreshFlow keeps the previous user's fallback timestamp out of the new merge.
        refreshFlow.value = null

        // A logged-out state ends with both flows null and no job running.
        if (userId.isBlank()) return

        sessionJob = scope.launch(block = SnapshotLoadAction(userId))
    }
}
