/*
 * Accumulates watch seconds per calendar day in local storage and reports the day's total minutes
 * to the server. flushWatchTime turns the span since startElapsedMillis into seconds, adds it to
 * today's stored count and launches the upload on an IO scope. stopTracking cancels the pending
 * flushTask on the main handler and then flushes one last time.
 */
package app.util4

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 观看时长跟踪器
 */
object WatchTimeTracker {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val mainHandler = Handler(Looper.getMainLooper())

    var isTracking = false
    var startElapsedMillis: Long = 0L  // SystemClock.elapsedRealtime() 基准

    // 主线程定时任务，停止统计时移除
    val flushTask = BackgroundJob(1)

    /**
     * 停止统计
     */
    fun stopTracking() {
        if (!isTracking) return
        isTracking = false
        mainHandler.removeCallbacks(flushTask)
        flushWatchTime()
    }

    // ========== 内部方法 ==========

    fun flushWatchTime() {
        if (startElapsedMillis <= 0L) return
        val now = SystemClock.elapsedRealtime()
        // A start of 10000 and a now of 75500 give 65 seconds; zeroing the start next makes a
        // second flush without a new start return early, and spans under one second are dropped.
        val elapsedSeconds = ((now - startElapsedMillis) / 1000).toInt()
        startElapsedMillis = 0L

        if (elapsedSeconds <= 0) return

        // 本地累积：日期相同则累加到原值上，不同则直接赋值
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val savedDate = AppUtils.getString2("today_watch_time_date")
        val newSeconds = if (savedDate == todayDate) {
            AppUtils.getInt2(0, "today_watch_time_seconds") + elapsedSeconds
        } else {
            elapsedSeconds
        }
        AppUtils.saveString("today_watch_time_date", todayDate)
        AppUtils.saveInt(newSeconds, "today_watch_time_seconds")

        // 上报服务器（纯静默）
        val todayDateRaw = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val saved = AppUtils.getString2("today_watch_time_date")
        val realTodaySeconds = if (saved == todayDateRaw) {
            AppUtils.getInt2(0, "today_watch_time_seconds")
        } else 0
        // The upload carries today's total, not this span: 185 stored seconds send 3.
        val minutes = realTodaySeconds / 60
        scope.launch {
            UpdateWatchTimeTask(minutes).execute()
        }
    }

}
