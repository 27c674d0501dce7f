package com.talvatro.tianju.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.event.model.WatchDramaBean
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room DAO of the table watch_drama_table (app.event.model.WatchDramaBean): how far each user got
 * in each audio drama, built once by AppDatabase_Impl. Writes run in a Room transaction, so flows
 * on the table hear them.
 */
class WatchDramaDao(@JvmField val database: RoomDatabase) {

    fun findByUserId(userId: String): List<WatchDramaBean> =
        query("SELECT * FROM watch_drama_table WHERE userId = ? ORDER BY updatedAt DESC", userId)

    /** [findByUserId] as a list the music service may change. */
    fun getByUserId(userId: String): MutableList<WatchDramaBean> = findByUserId(userId).toMutableList()

    /** The user's most recently played drama, or null. */
    fun queryByUser(userId: String): WatchDramaBean? =
        query("SELECT * FROM watch_drama_table WHERE userId = ? ORDER BY updatedAt DESC LIMIT 1", userId).firstOrNull()

    /** The user's newest record of one episode of a drama, or null. */
    fun queryLatestByUser(userId: String, dramaId: String, dramaSeriesId: String): WatchDramaBean? =
        query("SELECT * FROM watch_drama_table WHERE userId = ? AND dramaId = ? AND dramaSeriesId = ? ORDER BY updatedAt DESC LIMIT 1",
            userId, dramaId, dramaSeriesId).firstOrNull()

    /** Adds [bean] as a new row (its id is given by the table) and returns the row id. */
    fun insertWatchDrama(bean: WatchDramaBean): Long = database.runInTransaction<Long> {
        database.openHelper.writableDatabase.insert("watch_drama_table", SQLiteDatabase.CONFLICT_REPLACE,
            values(bean).apply { if (bean.id <= 0L) remove("id") })
    }

    fun insert(bean: WatchDramaBean) {
        insertWatchDrama(bean)
    }

    /** Stores every record of [records] as a new row. */
    fun insertAll(records: List<WatchDramaBean>) {
        database.runInTransaction { records.forEach { insertWatchDrama(it) } }
    }

    fun clear() {
        database.runInTransaction { database.openHelper.writableDatabase.execSQL("DELETE FROM watch_drama_table") }
    }

    /** Writes [bean] over its row (by id). */
    fun save(bean: WatchDramaBean) {
        database.runInTransaction {
            database.openHelper.writableDatabase.update("watch_drama_table", SQLiteDatabase.CONFLICT_REPLACE,
                values(bean), "id = ?", arrayOf<Any?>(bean.id))
        }
    }

    fun updateTotalTime(totalTime: Long, id: Long, userId: String, dramaId: String, dramaSeriesId: String) {
        database.runInTransaction {
            database.openHelper.writableDatabase.execSQL(
                "UPDATE watch_drama_table SET totalTime = ? WHERE id = ? AND userId = ? AND dramaId = ? AND dramaSeriesId = ?",
                arrayOf<Any?>(totalTime, id, userId, dramaId, dramaSeriesId))
        }
    }

    /** Moves a record's updatedAt forward to [updatedAt] (an older stamp is never written over a newer one). */
    fun updateUpdatedAt(updatedAt: Long, userId: String?, dramaId: String?, dramaSeriesId: String?) {
        database.runInTransaction {
            database.openHelper.writableDatabase.execSQL(
                "UPDATE watch_drama_table SET updatedAt = ? WHERE userId = ? AND dramaId = ? AND dramaSeriesId = ? AND updatedAt < ?",
                arrayOf<Any?>(updatedAt, userId, dramaId, dramaSeriesId, updatedAt))
        }
    }

    /** The newest updatedAt of the user's records, null while there is none; emits again on every change. */
    fun latestUpdatedAtTsFlow(userId: String): Flow<Long?> {
        val sql = "SELECT MAX(updatedAt) FROM watch_drama_table WHERE userId = ?"
        return CoroutinesRoom.createFlow(database, false, arrayOf("watch_drama_table"), Callable {
            database.query(SimpleSQLiteQuery(sql, arrayOf<Any?>(userId))).use { c ->
                if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null
            }
        })
    }

    private fun query(sql: String, vararg args: Any?): List<WatchDramaBean> {
        database.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val rows = ArrayList<WatchDramaBean>(c.count)
            while (c.moveToNext()) rows.add(read(c))
            return rows
        }
    }

    private fun read(c: Cursor): WatchDramaBean {
        fun s(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun l(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getLong(it) }
        return WatchDramaBean(c.getLong(c.getColumnIndexOrThrow("id")), s("dramaId"), s("dramaName"), s("dramaDesc"),
            s("dramaPic"), s("userId"), s("dramaSeriesId"), s("name"), l("currentPlayTime"), l("totalTime"),
            c.getInt(c.getColumnIndexOrThrow("episodeNumber")), c.getLong(c.getColumnIndexOrThrow("updatedAt")))
    }

    private fun values(b: WatchDramaBean) = ContentValues().apply {
        put("id", b.id); put("dramaId", b.dramaId); put("dramaName", b.dramaName); put("dramaDesc", b.dramaDesc)
        put("dramaPic", b.dramaPic); put("userId", b.userId); put("dramaSeriesId", b.dramaSeriesId); put("name", b.name)
        put("currentPlayTime", b.currentPlayTime); put("totalTime", b.totalTime); put("episodeNumber", b.episodeNumber)
        put("updatedAt", b.updatedAt)
    }
}
