/*
 * Sends one minute count to the watch-time API; any throwable from the call is swallowed, so
 * callers never see a failure.
 */
package app.util4

import app.home.ApiClient
import com.talvatro.tianju.network.param.UpdateTodayWatchTimeParam

/**
 * 上报今日观看时长（分钟）的挂起任务。
 */
class UpdateWatchTimeTask(
    val minutes: Int,
) {
    suspend fun execute() {
        try {
            ApiClient.service().updateTodayWatchTime(UpdateTodayWatchTimeParam(minutes))
        } catch (_: Throwable) {
            // 上报失败时忽略
        }
    }
}
