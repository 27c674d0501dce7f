package com.talvatro.tianju.db

import androidx.room.RoomDatabase

/**
 * Room DAO of the table watch_drama_table (com.talvatro.tianju.db.bean.WatchDramaBean), built once by AppDatabase_Impl. The query tasks of this
 * package (CallableTask, WatchRecordQueryTask ...) run their statements on [database].
 */
class WatchDramaDao(@JvmField val database: RoomDatabase)
