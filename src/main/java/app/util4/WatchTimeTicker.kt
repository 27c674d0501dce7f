/*
 * A self-reposting loop that drives StageTimer while any listener is registered. When the token
 * changes, it resets all shared state. It launches a stage fetch when not watching, tells
 * timerState whether any listener's condition holds, and launches a report once the accumulated
 * time reaches the threshold. It reposts every 16 ms while eligible and every 100 ms otherwise.
 */
package app.util4

import android.os.SystemClock
import kotlinx.coroutines.launch

class WatchTimeTicker : Runnable {
    override fun run() {
        // Returning here skips the repost, so the loop stops until it is posted again.
        if (StageTimer.listeners.isEmpty()) return
        val state = StageTimer.timerState

        val currentPrefix = StageTimer.buildToken()
        if (StageTimer.tokenPrefix != currentPrefix) {
            StageTimer.scope?.cancel(null)
            StageTimer.scope = null
            StageTimer.tokenPrefix = currentPrefix
            StageTimer.watching = false
            StageTimer.stages = emptyList()
            StageTimer.stageIndex = 0
            StageTimer.lastTick = 0
            StageTimer.currentStage = null
            state.accumulated = 0
            state.lastUpdate = 0
            state.lastState = null
            state.counting = false
        }

        // A null scope means no fetch or report is in flight, so at most one runs at a time;
        // lastTick holds back retries after a failure.
        if (StageTimer.tokenPrefix.isNotEmpty() &&
            !StageTimer.watching && StageTimer.scope == null &&
            SystemClock.elapsedRealtime() >= StageTimer.lastTick
        ) {
            val token = StageTimer.tokenPrefix
            StageTimer.scope = StageTimer.coroutineScope.launch {
                FetchStagesCoroutine(token)()
            }
        }

        val isEligible = StageTimer.isRunning() && StageTimer.listeners.values.any { it.condition() }
        state.update(SystemClock.elapsedRealtime(), isEligible)

        if (StageTimer.isRunning() &&
            state.accumulated >= state.threshold &&
            StageTimer.scope == null && SystemClock.elapsedRealtime() >= StageTimer.lastTick
        ) {
            val stage = StageTimer.stages.getOrNull(StageTimer.stageIndex)
            if (stage != null) {
                val token = StageTimer.tokenPrefix
                StageTimer.scope = StageTimer.coroutineScope.launch {
                    ReportStageCoroutine(stage, token)()
                }
            }
        }

        StageTimer.notifyListeners()
        StageTimer.mainHandler.postDelayed(this, if (isEligible) 16L else 100L)
    }
}
