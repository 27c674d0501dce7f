package history

import android.os.Handler
import android.os.Looper
import app.event.model.EpisodeWatchRecordEntity
import app.util4.LocalResumeInfo
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.util.concurrent.Executors

/**
 * Records what the player plays for the watch history and the "continue watching" entry: the
 * series and episode on screen, how far it played (whole seconds) and the series' title, cover,
 * episode number and content type. While [isRecording], [saveRunnable] writes the record to the
 * local watch record (table episode_watch_record, one row per user and series) every
 * [SAVE_INTERVAL_MS]; [flush] writes it once more and stops. All members are used on the main
 * thread; the writes run on [ioExecutor].
 */
object RecentPlayManager {
    const val SAVE_INTERVAL_MS = 5_000L

    var seriesId: String? = null
    var episodeId: String? = null
    var seriesTitle = ""
    var coverUrl = ""
    var episodeNumber = 0
    var contentType = ""
    var progressSeconds = 0
    var userId = ""
    var isRecording = false
    /** Time of the last local save (System.currentTimeMillis), 0 before the first. */
    var lastSavedAt = 0L
    /** Starts recording the episode set by the player once it really plays (see [updateProgress]). */
    var onRecordCallback: Runnable? = null

    val handler = Handler(Looper.getMainLooper())
    val ioExecutor = Executors.newSingleThreadExecutor()

    val saveRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isRecording) return
            saveLocal()
            handler.postDelayed(this, SAVE_INTERVAL_MS)
        }
    }

    /** Begins a recording session for the signed-in user. */
    fun startSession() {
        userId = Prefs.getString("useId")
        lastSavedAt = 0L
    }

    /**
     * Takes the played seconds of the tracked episode; a position of another episode is ignored.
     * The first position of an episode that is not yet recorded runs [onRecordCallback].
     */
    fun updateProgress(seconds: Int, seriesId: String?, episodeId: String?) {
        if (seriesId != this.seriesId || episodeId != this.episodeId) return
        progressSeconds = seconds.coerceAtLeast(0)
        if (!isRecording) onRecordCallback?.run()
    }

    /** The record as it would be saved now, or null without a user or an episode. */
    fun currentRecord(): EpisodeWatchRecordEntity? {
        val sid = seriesId
        val eid = episodeId
        if (sid.isNullOrBlank() || eid.isNullOrBlank() || userId.isBlank()) return null
        return EpisodeWatchRecordEntity(
            userId, sid, eid, progressSeconds, System.currentTimeMillis(),
            seriesTitle, coverUrl, episodeNumber, contentType.ifBlank { "manju" }
        )
    }

    /** Writes the current record to the local watch record (off the main thread). */
    fun saveLocal() {
        val record = currentRecord() ?: return
        lastSavedAt = record.updatedAt
        ioExecutor.execute(SaveRecordTask(record, null))
    }

    /** Saves a recording in progress once more and stops the periodic saves. */
    fun flush() {
        handler.removeCallbacks(saveRunnable)
        if (isRecording) saveLocal()
        isRecording = false
    }

    /**
     * Where a series resumes for the signed-in user, from the local watch record: see [resumeFrom].
     * Null while the database is not open. Reads the database: not on the main thread.
     */
    fun loadResume(seriesId: String, episodes: List<SeriesEpisodeList>): LocalResumeInfo? {
        val uid = Prefs.getString("useId")
        val db = AppDatabase.instance ?: return null
        if (uid.isBlank()) return null
        db.openHelper.readableDatabase.query(
            "SELECT episodeId, watchDurationSec FROM episode_watch_record WHERE userId = ? AND seriesId = ?",
            arrayOf<Any?>(uid, seriesId)
        ).use { c ->
            if (!c.moveToFirst()) return null
            return resumeFrom(c.getString(0), c.getInt(1), episodes)
        }
    }

    /**
     * The recorded episode's index in [episodes] and its played position in ms (-1 when nothing
     * was played); null when the recorded episode is not in the list.
     */
    fun resumeFrom(episodeId: String?, watchedSec: Int, episodes: List<SeriesEpisodeList>): LocalResumeInfo? {
        val index = episodes.indexOfFirst { it.episodeId == episodeId }
        if (index < 0) return null
        return LocalResumeInfo(index, if (watchedSec > 0) watchedSec * 1000L else -1L)
    }
}
