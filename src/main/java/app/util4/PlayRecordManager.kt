package app.util4

import android.os.Handler
import android.os.Looper
import app.event.model.EpisodeWatchRecordEntity
import app.home.ApiClient
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.network.bean.PlayRecordsBean
import history.RecentPlayManager
import history.SaveRecordTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The signed-in user's play records: the server's list (api/series/play/records) and the local
 * watch record (table episode_watch_record, one row per user and series). While [isTracking],
 * [progressRunnable] (BackgroundJob 0) stamps the playing episode and saves its progress every
 * second.
 */
object PlayRecordManager {
    val mainHandler = Handler(Looper.getMainLooper())
    val progressRunnable = BackgroundJob(0)
    var isTracking = false
    /** Time of the last progress stamp (System.currentTimeMillis), 0 before the first. */
    var lastTimestamp = 0L

    fun updateTimestamp() {
        lastTimestamp = System.currentTimeMillis()
    }

    /** Saves the playing episode's record, stamped with [lastTimestamp], off the main thread. */
    fun reportProgress() {
        val record = RecentPlayManager.currentRecord() ?: return
        RecentPlayManager.ioExecutor.execute(SaveRecordTask(record.copy(updatedAt = lastTimestamp), null))
    }

    fun stopTracking() {
        isTracking = false
        mainHandler.removeCallbacks(progressRunnable)
    }

    /** Writes one local watch record (replacing the user's row of that series). */
    suspend fun saveRecord(record: EpisodeWatchRecordEntity) = withContext(Dispatchers.IO) {
        SaveRecordTask(record, null).run()
    }

    /**
     * The server's rows with the local watch record laid over them: where this device played a
     * series later than the server's lastPlayTime, its episode and progress are shown instead.
     */
    suspend fun mergePlayRecords(cloud: List<PlayRecordsBean>): List<PlayRecordsBean> = withContext(Dispatchers.IO) {
        val userId = AppUtils.getString("useId")
        val dao = AppDatabase.instance?.episodeWatchRecordDao()
        if (dao == null || userId.isBlank()) return@withContext cloud
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        cloud.map { row ->
            val local = row.seriesId?.let { dao.findRecord(userId, it) } ?: return@map row
            val cloudTime = row.lastPlayTime?.let { runCatching { format.parse(it)?.time }.getOrNull() } ?: 0L
            if (local.updatedAt <= cloudTime) row
            else row.copy(lastEpisodeId = local.episodeId, lastEpisodeNumber = local.episodeNumber, progress = local.watchDurationSec)
        }
    }

    /**
     * Deletes the play records of [seriesIds] on the server and in the local watch record; when the
     * server's delete fails, the local rows stay.
     */
    suspend fun uploadEpisodeList(seriesIds: List<String>) = withContext(Dispatchers.IO) {
        runCatching { ApiClient.service.deletePlayRecords(seriesIds.toMutableList()) }.getOrNull()
            ?.takeIf { it.code == 200 } ?: return@withContext
        val userId = AppUtils.getString("useId")
        val db = AppDatabase.instance ?: return@withContext
        for (seriesId in seriesIds) {
            db.openHelper.writableDatabase.execSQL(
                "DELETE FROM episode_watch_record WHERE userId = ? AND seriesId = ?", arrayOf<Any>(userId, seriesId)
            )
        }
    }
}
