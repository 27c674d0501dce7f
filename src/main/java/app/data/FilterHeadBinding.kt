package app.data

import androidx.room.RoomDatabase

/**
 * Room DAO of the table episode_watch_record (com.talvatro.tianju.db.bean.EpisodeWatchRecordBean), built once by AppDatabase_Impl. The query tasks of this
 * package (CallableTask, WatchRecordQueryTask ...) run their statements on [database].
 */
class FilterHeadBinding(@JvmField val database: RoomDatabase)
