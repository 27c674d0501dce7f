package com.talvatro.tianju.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.event.model.Music

/**
 * Room DAO of the table music_table (app.event.model.Music): the music player's play queue, in
 * the order it was stored, built once by AppDatabase_Impl.
 */
class MusicDao(@JvmField val database: RoomDatabase) {

    fun getAll(): ArrayList<Music> {
        database.query(SimpleSQLiteQuery("SELECT * FROM music_table ORDER BY id")).use { c ->
            val list = ArrayList<Music>(c.count)
            fun s(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
            while (c.moveToNext()) {
                list.add(Music().apply {
                    mid = s("mid"); userId = s("userId"); title = s("title"); artist = s("artist")
                    albumId = s("albumId"); uri = s("uri"); coverSmall = s("coverSmall"); coverBig = s("coverBig")
                    musicName = s("musicName"); musicDesc = s("musicDesc")
                    trackNumber = c.getInt(c.getColumnIndexOrThrow("trackNumber"))
                    duration = c.getLong(c.getColumnIndexOrThrow("duration"))
                })
            }
            return list
        }
    }

    fun deleteAll() {
        database.runInTransaction { database.openHelper.writableDatabase.execSQL("DELETE FROM music_table") }
    }

    /** Appends the [Music] items of [records] (one row per mid; a stored mid is replaced). */
    fun insertAll(records: List<*>) {
        database.runInTransaction {
            val db = database.openHelper.writableDatabase
            for (m in records.filterIsInstance<Music>()) {
                db.insert("music_table", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("mid", m.mid); put("userId", m.userId); put("title", m.title); put("artist", m.artist)
                    put("albumId", m.albumId); put("uri", m.uri); put("coverSmall", m.coverSmall); put("coverBig", m.coverBig)
                    put("musicName", m.musicName); put("musicDesc", m.musicDesc)
                    put("trackNumber", m.trackNumber); put("duration", m.duration)
                    for (flag in NOT_NULL_FLAGS) put(flag, 0)
                })
            }
        }
    }

    private companion object {
        // Columns of music_table that must hold a value and that Music does not carry.
        val NOT_NULL_FLAGS = arrayOf("isLove", "isOnline", "fileSize", "date", "isCp", "isDl", "quality",
            "listenPermission", "isAllowPlay", "hq", "sq", "high", "hasMv")
    }
}
