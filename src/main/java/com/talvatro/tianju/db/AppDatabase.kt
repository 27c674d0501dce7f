package com.talvatro.tianju.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun getEpisodeDownloadDao(): EpisodeDownloadDao

    abstract fun getEpisodeWatchRecordDao(): EpisodeWatchRecordDao

    abstract fun getWatchDramaDao(): WatchDramaDao

    abstract fun getMusicDao(): MusicDao

    /** [getWatchDramaDao] and [getEpisodeWatchRecordDao] under the names some callers use. */
    fun watchDramaDao(): WatchDramaDao = getWatchDramaDao()

    fun episodeWatchRecordDao(): EpisodeWatchRecordDao = getEpisodeWatchRecordDao()

    fun getWatchHistoryDao(): WatchDramaDao = getWatchDramaDao()

    companion object {
        // Shared database instance
        @Volatile
        @JvmField
        var instance: AppDatabase? = null

        /**
         * Builds the Room database (AppDatabase_Impl, schema version 20) once per process. Room
         * opens the file lazily, on the first query.
         */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(AppDatabase::class.java) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "tianju_database")
                    .build().also { instance = it }
            }
    }
}
