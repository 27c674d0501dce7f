/*
 * Reports a reached stage by sending its target seconds as today's watch time. It then shows a
 * reward toast and moves StageTimer to the next incomplete stage that has a positive target.
 * Results are dropped if the token has changed. On failure it stops watching, remembers the stage
 * and waits 30 seconds before another attempt. finish frees the scope only while the token still
 * matches.
 */
package app.util4

import android.os.SystemClock
import app.home.ApiClient
import app.util3.AppContext
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.WatchStagesBean
import com.talvatro.tianju.network.param.UpdateTodayWatchTimeParam
import java.util.concurrent.CancellationException

class ReportStageCoroutine(private val stage: WatchStagesBean, private val taskId: String) {
    suspend operator fun invoke() {
        try {
            val param = UpdateTodayWatchTimeParam(todayWatchSeconds = stage.targetSeconds)
            val response = ApiClient.service().updateTodayWatchTime(param)
            if (StageTimer.buildToken() != taskId) return
            if (response.code != 200) error(response.msg)

            val ctx = AppContext.get()
            // For example, 45 uses the seconds text, 120 gives 2 minutes, and 150 gives 2 minutes
            // and 30 seconds.
            val timeText = when {
                stage.targetSeconds < 60 -> ctx.getString(R.string.target_seconds, stage.targetSeconds)
                stage.targetSeconds % 60 == 0 -> ctx.getString(R.string.target_minutes, stage.targetSeconds / 60)
                else -> ctx.getString(R.string.target_minutes_seconds, stage.targetSeconds / 60, stage.targetSeconds % 60)
            }
            val toastMsg = ctx.getString(R.string.watch_reward_toast, timeText, stage.pointsNum)
            AppUtils.showToast(toastMsg)

            val stages = StageTimer.stages
            // The search starts after the current index, so earlier stages are never revisited; if
            // none qualifies, the index becomes stages.size.
            StageTimer.stageIndex = (StageTimer.stageIndex + 1 until stages.size).firstOrNull {
                !stages[it].isComplete && stages[it].targetSeconds > 0
            } ?: stages.size
            StageTimer.currentStage = null
            StageTimer.advanceStage()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 上报失败，记住当前阶段，30 秒后再重试
            StageTimer.watching = false
            StageTimer.currentStage = stage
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
