package com.talvatro.tianju.db

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.event.model.EpisodeWatchRecordEntity
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room DAO of the table episode_watch_record (app.event.model.EpisodeWatchRecordEntity), one row
 * per user and series, built once by AppDatabase_Impl. The query tasks of app.data
 * (WatchRecordQueryTask, DeleteWatchRecordsTask ...) run their statements on [database].
 */
class EpisodeWatchRecordDao(@JvmField val database: RoomDatabase) {

    /** The user's record of one series, or null. */
    fun findRecord(accountKey: String, seriesKey: String): EpisodeWatchRecordEntity? {
        val sql = "SELECT * FROM episode_watch_record WHERE userId = ? AND seriesId = ? LIMIT 1"
        database.query(SimpleSQLiteQuery(sql, arrayOf<Any?>(accountKey, seriesKey))).use { c ->
            if (!c.moveToFirst()) return null
            fun s(name: String) = c.getString(c.getColumnIndexOrThrow(name)) ?: ""
            fun i(name: String) = c.getInt(c.getColumnIndexOrThrow(name))
            return EpisodeWatchRecordEntity(s("userId"), s("seriesId"), s("episodeId"), i("watchDurationSec"),
                c.getLong(c.getColumnIndexOrThrow("updatedAt")), s("seriesTitle"), s("coverUrl"),
                i("episodeNumber"), s("contentType"))
        }
    }

    /**
     * The newest updatedAt of the user's records of [contentType] (or without a type), null while
     * there is none; emits again whenever the table changes.
     */
    fun latestUpdatedAtTsFlow(userId: String, contentType: String): Flow<Long?> {
        val sql = "SELECT MAX(updatedAt) FROM episode_watch_record WHERE userId = ? AND (contentType = ? OR contentType = '')"
        return CoroutinesRoom.createFlow(database, false, arrayOf("episode_watch_record"), Callable {
            database.query(SimpleSQLiteQuery(sql, arrayOf<Any?>(userId, contentType))).use { c ->
                if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null
            }
        })
    }
}
