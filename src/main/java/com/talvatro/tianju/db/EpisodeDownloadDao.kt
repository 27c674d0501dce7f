/*
 * Every read goes through database.query with bound arguments, and the private query maps each row
 * with read. Every write goes to the writable database of Room's open helper. read and values name
 * the same 22 columns, so a new column must be added to both and to the entity.
 */
package com.talvatro.tianju.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.event.model.EpisodeDownloadEntity

/**
 * Room DAO of the table episode_download (app.event.model.EpisodeDownloadEntity), built once by
 * AppDatabase_Impl. A row is keyed by user, episode and quality. Writes run in a Room transaction,
 * so flows on the table (CoroutinesRoom.createFlow) hear them.
 */
class EpisodeDownloadDao(@JvmField val database: RoomDatabase) {

    /**
     * Returns every episode and every quality of the user, or an empty list.
     */
    fun listByUser(userId: String): List<EpisodeDownloadEntity> =
        query("SELECT * FROM episode_download WHERE userId = ?", userId)

    /**
     * Can return several rows, one for each stored quality of the episode.
     */
    fun findByUserAndEpisode(userId: String, episodeId: String): List<EpisodeDownloadEntity> =
        query("SELECT * FROM episode_download WHERE userId = ? AND episodeId = ?", userId, episodeId)

    /**
     * Null when that user, episode and quality have no row.
     */
    fun findByKey(userId: String, episodeId: String, quality: String): EpisodeDownloadEntity? =
        query("SELECT * FROM episode_download WHERE userId = ? AND episodeId = ? AND quality = ? LIMIT 1",
            userId, episodeId, quality).firstOrNull()

    /**
     * If the episode has rows in several qualities, the SQL gives no order, so any one of them may
     * come back.
     */
    fun findEpisode(userId: String, seriesId: String, episodeId: String): EpisodeDownloadEntity? =
        query("SELECT * FROM episode_download WHERE userId = ? AND seriesId = ? AND episodeId = ? LIMIT 1",
            userId, seriesId, episodeId).firstOrNull()

    /** Episodes of [episodeIds] that the user has finished downloading (downStatus 4). */
    fun countDownloaded(userId: String, episodeIds: List<String>): Int {
        // One placeholder per id: ["e1","e2","e3"] gives "?,?,?".
        val marks = episodeIds.joinToString(",") { "?" }
        // DISTINCT counts an episode once. If e1 is finished both at 720p and at 1080p, it adds 1.
        val sql = "SELECT COUNT(DISTINCT episodeId) FROM episode_download WHERE userId = ? AND downStatus = 4 AND episodeId IN ($marks)"
        // userId comes first and the ids follow, matching the order of the placeholders.
        database.query(SimpleSQLiteQuery(sql, arrayOf<Any?>(userId, *episodeIds.toTypedArray()))).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /** Stores [entity], replacing the row of the same key; returns its row id. */
    fun insertOrReplace(entity: EpisodeDownloadEntity): Long = database.runInTransaction<Long> {
        // REPLACE deletes the row that clashes with the table's key and inserts the new one, so
        // the new row gets a new row id.
        database.openHelper.writableDatabase.insert("episode_download", SQLiteDatabase.CONFLICT_REPLACE, values(entity))
    }

    /**
     * Only the two watch columns of that exact row change. With no matching row, nothing is
     * written and no row is made.
     */
    fun updateWatchProgressByEpisode(userId: String, episodeId: String, quality: String, watchDurationSec: Int, watchPercent: Int) {
        database.runInTransaction {
            database.openHelper.writableDatabase.execSQL(
                "UPDATE episode_download SET watchDurationSec = ?, watchPercent = ? WHERE userId = ? AND episodeId = ? AND quality = ?",
                arrayOf<Any?>(watchDurationSec, watchPercent, userId, episodeId, quality))
        }
    }

    /**
     * The vararg arrives as an array and binds to the placeholders in order.
     */
    private fun query(sql: String, vararg args: Any?): List<EpisodeDownloadEntity> {
        database.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val rows = ArrayList<EpisodeDownloadEntity>(c.count)
            // The cursor starts before the first row, so moveToNext visits every row.
            while (c.moveToNext()) rows.add(read(c))
            return rows
        }
    }

    companion object {
        /** Reads the row under [c] (a SELECT * of episode_download). */
        @JvmStatic
        fun read(c: Cursor): EpisodeDownloadEntity {
            // A NULL text column becomes "". getColumnIndexOrThrow throws if the cursor lacks the
            // column.
            fun s(name: String) = c.getString(c.getColumnIndexOrThrow(name)) ?: ""
            fun i(name: String) = c.getInt(c.getColumnIndexOrThrow(name))
            fun l(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
            // Arguments are matched by position, so they must follow the constructor's parameter
            // order. Swapping two fields of the same type would compile and silently mix up their
            // values.
            return EpisodeDownloadEntity(s("userId"), s("episodeId"), s("quality"), s("seriesId"), s("videoId"),
                s("seriesTitle"), s("seriesCoverUrl"), s("episodeTitle"), i("episodeNumber"), s("episodeCoverUrl"),
                s("contentType"), s("format"), i("qualityIndex"), s("filePath"), l("fileSize"), l("durationSec"),
                i("downStatus"), i("downProgress"), i("watchPercent"), i("watchDurationSec"), i("vidType"), l("updatedAt"))
        }

        /**
         * Keys are the column names that read takes, with the same types.
         */
        private fun values(e: EpisodeDownloadEntity) = ContentValues().apply {
            put("userId", e.userId); put("episodeId", e.episodeId); put("quality", e.quality)
            put("seriesId", e.seriesId); put("videoId", e.videoId); put("seriesTitle", e.seriesTitle)
            put("seriesCoverUrl", e.seriesCoverUrl); put("episodeTitle", e.episodeTitle)
            put("episodeNumber", e.episodeNumber); put("episodeCoverUrl", e.episodeCoverUrl)
            put("contentType", e.contentType); put("format", e.format); put("qualityIndex", e.qualityIndex)
            put("filePath", e.filePath); put("fileSize", e.fileSize); put("durationSec", e.durationSec)
            put("downStatus", e.downStatus); put("downProgress", e.downProgress); put("watchPercent", e.watchPercent)
            put("watchDurationSec", e.watchDurationSec); put("vidType", e.vidType); put("updatedAt", e.updatedAt)
        }
    }
}
