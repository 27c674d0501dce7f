package com.talvatro.tianju.db

import androidx.room.RoomDatabase

/**
 * Room DAO of the table music_table (com.talvatro.tianju.db.bean.PlayMusicBean), built once by AppDatabase_Impl. The query tasks of this
 * package (CallableTask, WatchRecordQueryTask ...) run their statements on [database].
 */
class MusicDao(@JvmField val database: RoomDatabase)
