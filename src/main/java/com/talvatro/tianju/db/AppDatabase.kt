package com.talvatro.tianju.db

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
    }
}
