package history

import app.event.model.EpisodeWatchRecordEntity
import com.talvatro.tianju.db.AppDatabase

/**
 * Writes one local watch record (replacing the row of the same user and series), then runs [done]
 * if given. Does nothing while the database is not open.
 */
class SaveRecordTask(private val record: EpisodeWatchRecordEntity, private val done: Runnable?) : Runnable {
    override fun run() {
        val db = AppDatabase.instance ?: return
        db.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO episode_watch_record (userId, seriesId, episodeId, watchDurationSec, " +
                "updatedAt, seriesTitle, coverUrl, episodeNumber, contentType) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(
                record.userId, record.seriesId, record.episodeId, record.watchDurationSec, record.updatedAt,
                record.seriesTitle, record.coverUrl, record.episodeNumber, record.contentType
            )
        )
        done?.run()
    }
}
