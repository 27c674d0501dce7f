/*
 * Reports player errors to the backend. reportPlayerError checks the episode id against a
 * process-wide set, builds a JSON log of the error, app and device fields, and queues it on a
 * single-thread executor. On that thread, sendLog blocks on the API call. The id is added before
 * anything is sent, so each non-blank episode id yields at most one report per process, even when
 * that upload fails; null or blank ids are never filtered. Reports leave one at a time, in the
 * order they were queued.
 */
package app.report

import android.os.Build
import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.network.param.ExceptionReportParam
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.EmptyCoroutineContext

object PlayerErrorReporter {

    val executor = Executors.newSingleThreadExecutor()
    /**
     * Synchronized so two concurrent callers can't both add the same id; add returns false for a
     * repeat, which is the dedupe test.
     */
    val reportedEpisodeIds = Collections.synchronizedSet(LinkedHashSet<String>())

    /**
     * 上报阿里播放器错误日志
     * 重复失败时每个剧集ID只上传一次
     */
    fun reportPlayerError(
        scene: String,
        errorCode: String?,
        errorMsg: String?,
        extra: String?,
        episodeId: String?,
        seriesId: String?,
        videoId: String?
    ) {
        val episodeKey = episodeId?.takeIf { it.isNotBlank() }
        // If the ids "a", "a" and "b" come in that order, only the second "a" returns here.
        if (episodeKey != null && !reportedEpisodeIds.add(episodeKey)) {
            return
        }

        val json = JSONObject().apply {
            put("type", "ali_player_error")
            put("timestamp", System.currentTimeMillis())
            put("timeText", SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(System.currentTimeMillis())))
            put("scene", scene)
            // errorCode is put as given, so a null code leaves the key out, while the other
            // strings keep theirs through orEmpty.
            put("errorCode", errorCode)
            put("errorMsg", errorMsg.orEmpty())
            put("extra", extra.orEmpty())
            put("episodeId", episodeId.orEmpty())
            put("seriesId", seriesId.orEmpty())
            put("videoId", videoId.orEmpty())
            put("appVersionName", "2.1.2")
            put("appVersionCode", 212)
            put("userId", AppUtils.getString2("useId"))
            put("deviceBrand", Build.BRAND ?: "")
            put("deviceModel", Build.MODEL ?: "")
            put("androidVersion", Build.VERSION.RELEASE ?: "")
            put("sdkInt", Build.VERSION.SDK_INT)
        }
        val logStr = json.toString()
        if (logStr.isNotBlank()) {
            executor.execute { sendLog(logStr) }
        }
    }

    fun sendLog(log: String): Boolean {
        if (log.isBlank()) return false
        return try {
            // runBlocking holds the executor thread until the suspend call finishes, so queued
            // logs go out one after another.
            val result = runBlocking(EmptyCoroutineContext) {
                ApiClient.apiService().reportException(ExceptionReportParam(log))
            }
            // Any status other than 200, or any exception, gives false; reportPlayerError ignores
            // this result.
            result.code == 200
        } catch (_: Exception) {
            false
        }
    }
}
