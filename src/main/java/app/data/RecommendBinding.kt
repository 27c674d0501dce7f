package app.data

import androidx.room.RoomDatabase

/**
 * Room DAO of the table episode_download (com.talvatro.tianju.db.bean.EpisodeDownloadBean), built once by AppDatabase_Impl. The query tasks of this
 * package (CallableTask, WatchRecordQueryTask ...) run their statements on [database].
 */
class RecommendBinding(@JvmField val database: RoomDatabase)
