/*
 * Loads the watch stages of the "viewVideo" sign-in task into the shared StageTimer state and
 * selects the first incomplete stage with a positive target. A response is ignored when
 * StageTimer's token no longer matches the one the coroutine was launched with. A failure delays
 * the next attempt by 30 seconds. finish releases the scope and notifies listeners only while the
 * token still matches.
 */
package app.util4

import android.os.SystemClock
import app.home.ApiClient
import java.util.concurrent.CancellationException

class FetchStagesCoroutine(private val taskId: String) {
    suspend operator fun invoke() {
        try {
            val response = ApiClient.service().getSignInTasks()
            // This early return still runs finish in the finally block.
            if (StageTimer.buildToken() != taskId) return
            if (response.code != 200) error(response.msg)

            val watchTask = response.data.firstOrNull { it.taskCode == "viewVideo" }
            val stages = watchTask?.watchStages ?: emptyList()
            StageTimer.stages = stages
            StageTimer.stageIndex = stages.indices.firstOrNull {
                !stages[it].isComplete && stages[it].targetSeconds > 0
            } ?: stages.size
            StageTimer.watching = true

            // advanceStage runs only when there is no remembered stage or the newly selected stage
            // differs from it; a match just clears the remembered stage.
            if (StageTimer.currentStage == null ||
                stages.getOrNull(StageTimer.stageIndex) != StageTimer.currentStage) {
                StageTimer.currentStage = null
                StageTimer.advanceStage()
            } else {
                StageTimer.currentStage = null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 请求失败，30 秒后再重试
            StageTimer.lastTick = SystemClock.elapsedRealtime() + 30_000
            e.message
        } finally {
            finish()
        }
    }

    private fun finish() {
        if (StageTimer.tokenPrefix == taskId) {
            StageTimer.scope = null
            StageTimer.notifyListeners()
        }
    }
}
