/*
 * Runs one of three jobs chosen by taskId. Task 0 ticks the play-record tracker and task 1 flushes
 * watch time. Each of these two re-posts its runnable on its tracker's main handler, every second
 * or every 30 seconds, and only while that tracker's isTracking is true, so clearing the flag ends
 * the loop after the current run. Any other id uploads stored crash JSON files oldest first,
 * deleting each one the reporter accepts. Unreadable or unsent files stay on disk for a later run.
 */
package app.util4

import app.report.CrashHandler
import app.report.CrashLogRecord
import app.report.PlayerErrorReporter

/**
 * Runnable dispatching on [taskId]: periodic ticks of the play-record and
 * watch-time trackers, or uploading pending crash logs.
 */
class BackgroundJob(val taskId: Int) : Runnable {
    override fun run() {

        when (taskId) {
            0 -> {
                if (PlayRecordManager.isTracking) {
                    PlayRecordManager.updateTimestamp()
                    PlayRecordManager.reportProgress()
                    // The next tick is scheduled only from inside a tick that found tracking on.
                    PlayRecordManager.mainHandler.postDelayed(PlayRecordManager.progressRunnable, 1000L)
                }
            }
            1 -> {
                if (WatchTimeTracker.isTracking) {
                    WatchTimeTracker.flushWatchTime()
                    // The start point is reset right after the flush and before the next run is
                    // posted 30000 ms later.
                    WatchTimeTracker.startElapsedMillis = android.os.SystemClock.elapsedRealtime()

                    WatchTimeTracker.mainHandler.postDelayed(
                        WatchTimeTracker.flushTask,
                        30000L
                    )
                }
            }
            else -> {
                // Without a crash callback nothing is uploaded and the files are left in place.
                CrashHandler.crashCallback ?: return
                // listFiles returns null when the directory cannot be listed, which ends the job.
                val files = CrashHandler.getCrashDir().listFiles() ?: return

                // Only regular .json files are sent, ordered by modification time so the oldest
                // crash goes first.
                val crashFiles = files.filter {
                    it.isFile && it.extension == "json"
                }.sortedBy { it.lastModified() }

                for (file in crashFiles) {

                    val record = try {
                        val json = org.json.JSONObject(file.readText())

                        // Missing keys become "" for strings and 0 for numbers, and a blank
                        // message becomes null.
                        CrashLogRecord(
                            crashId = json.optString("crashId"),
                            timestamp = json.optLong("timestamp"),
                            threadName = json.optString("threadName"),
                            exceptionClass = json.optString("exceptionClass"),
                            message = json.optString("message").takeIf { it.isNotBlank() },
                            stackTrace = json.optString("stackTrace"),
                            appVersionName = json.optString("appVersionName"),
                            appVersionCode = json.optInt("appVersionCode"),
                            packageName = json.optString("packageName"),
                            userId = json.optString("userId"),
                            deviceBrand = json.optString("deviceBrand"),
                            deviceModel = json.optString("deviceModel"),
                            androidVersion = json.optString("androidVersion"),
                            sdkInt = json.optInt("sdkInt")
                        )
                    } catch (e: Exception) {
                        // A parse failure yields null, so continue skips the file without deleting
                        // it.
                        e.message
                        null
                    } ?: continue

                    val content = CrashHandler.toJson(record).toString()

                    // The file is removed only when sendLog reports success, so failed sends are
                    // retried on a later run.
                    if (PlayerErrorReporter.sendLog(content)) {
                        file.delete()
                    }
                }
            }
        }
    }
}
