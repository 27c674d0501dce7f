package com.talvatro.tianju.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.FilterHeadBinding
import app.data.MediaSessionHost
import app.data.RecommendBinding
import app.data.WeekUpdateBinding

abstract class AppDatabase : RoomDatabase() {
    abstract fun getEpisodeDownloadDao(): RecommendBinding

    abstract fun getEpisodeWatchRecordDao(): FilterHeadBinding

    abstract fun getWatchDramaDao(): WeekUpdateBinding

    abstract fun getMusicDao(): MediaSessionHost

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
