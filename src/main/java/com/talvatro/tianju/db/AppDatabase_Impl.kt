package com.talvatro.tianju.db

import android.os.Build
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.FilterHeadBinding
import app.data.MediaSessionHost
import app.data.RecommendBinding
import app.data.WeekUpdateBinding
import java.util.Collections

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is built once, on first access, and bound to this database. Kotlin's default lazy
     * is synchronized, so threads that race share one instance.
     */
    private val _musicDao: Lazy<MediaSessionHost> = lazy {
        MediaSessionHost(this)
    }

    private val _watchDramaDao: Lazy<WeekUpdateBinding> = lazy {
        WeekUpdateBinding(this)
    }

    private val _episodeWatchRecordDao: Lazy<FilterHeadBinding> = lazy {
        FilterHeadBinding(this)
    }

    private val _episodeDownloadDao: Lazy<RecommendBinding> = lazy {
        RecommendBinding(this)
    }

    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 20 is the schema version. The first hash passed below must equal the one written
        // into room_master_table, or Room will not open an existing file at that version.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
                object : RoomOpenHelper.Delegate(20) {
            public override fun createAllTables(db: SupportSQLiteDatabase) {
                // Column types, NOT NULL flags and primary keys here must match onValidateSchema
                // exactly; any drift fails validation on open.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `music_table` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `musicId` INTEGER NOT NULL, `name` TEXT NOT NULL, `nickname` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, PRIMARY KEY(`id`))
                    """.trimIndent())
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `watch_drama_table` (`id` TEXT NOT NULL, `seriesId` INTEGER NOT NULL, `nameCn` TEXT NOT NULL, `nameEn` TEXT NOT NULL, `nameEs` TEXT NOT NULL, `nameHi` TEXT NOT NULL, `count` INTEGER NOT NULL, `languageInfo` TEXT NOT NULL, `fileInfo` TEXT NOT NULL, `batch` INTEGER NOT NULL, `maxDate` TEXT NOT NULL, `ifUpgrade` INTEGER NOT NULL, `date` TEXT NOT NULL, `bottomCorner` TEXT NOT NULL, PRIMARY KEY(`id`))
                    """.trimIndent())
                // seriesId alone is the key, so there is one record per series. updatedAt is the
                // only nullable column in the schema.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `episode_watch_record` (`seriesId` TEXT NOT NULL, `albumId` TEXT NOT NULL, `lastEpisodeIndex` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`seriesId`))
                    """.trimIndent())
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `episode_download` (`id` TEXT NOT NULL, `fileUrl` TEXT NOT NULL, `language_info` TEXT NOT NULL, `filePath` TEXT NOT NULL, PRIMARY KEY(`id`))
                    """.trimIndent())
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed row id 42 holds the identity hash; OR REPLACE keeps a single row when
                // this runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa23efb9ee6a1bcc3fc1fb6407bbfc9d')")
            }

            // Tables are dropped before callbacks hear onDestructiveMigration, so the callbacks
            // see an empty schema.
            public override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `music_table`")
                db.execSQL("DROP TABLE IF EXISTS `watch_drama_table`")
                db.execSQL("DROP TABLE IF EXISTS `episode_watch_record`")
                db.execSQL("DROP TABLE IF EXISTS `episode_download`")
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (_i in callbacks.indices) {
                        callbacks[_i].onDestructiveMigration(db)
                    }
                }
            }

            public override fun onCreate(db: SupportSQLiteDatabase) {
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (_i in callbacks.indices) {
                        callbacks[_i].onCreate(db)
                    }
                }
            }

            public override fun onOpen(db: SupportSQLiteDatabase) {
                // The database is stored and the invalidation tracker set up before callbacks run,
                // so callbacks can already query and observe.
                mDatabase = db
                internalInitInvalidationTracker(db)
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (_i in callbacks.indices) {
                        callbacks[_i].onOpen(db)
                    }
                }
            }

            public override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            public override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // This runs after creation or migration. It returns at the first table that differs,
            // naming the entity class with its expected and found descriptions.
            public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val _columnsMusicTable: HashMap<String, TableInfo.Column> = HashMap(6)
                // The fourth argument is the primary-key position: 1 is the first key column, 0
                // means not part of the key. HashMap(6) is sized to the six columns.
                _columnsMusicTable.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("musicId", TableInfo.Column("musicId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("nickname", TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Empty sets assert no foreign keys or indices; adding one to the table without
                // listing it here fails validation.
                val _foreignKeysMusicTable: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesMusicTable: HashSet<TableInfo.Index> = HashSet(0)
                val _infoMusicTable: TableInfo = TableInfo("music_table", _columnsMusicTable,
                        _foreignKeysMusicTable, _indicesMusicTable)
                val _existingMusicTable: TableInfo = TableInfo.read(db, "music_table")
                if (!_infoMusicTable.equals(_existingMusicTable)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        music_table(com.talvatro.tianju.db.bean.PlayMusicBean).
                         Expected:
                        """.trimIndent() + _infoMusicTable + """
                        
                         Found:
                        """.trimIndent() + _existingMusicTable)
                }
                val _columnsWatchDramaTable: HashMap<String, TableInfo.Column> = HashMap(14)
                _columnsWatchDramaTable.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("seriesId", TableInfo.Column("seriesId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("nameCn", TableInfo.Column("nameCn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("nameEn", TableInfo.Column("nameEn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("nameEs", TableInfo.Column("nameEs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("nameHi", TableInfo.Column("nameHi", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("count", TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("languageInfo", TableInfo.Column("languageInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("fileInfo", TableInfo.Column("fileInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("batch", TableInfo.Column("batch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("maxDate", TableInfo.Column("maxDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("ifUpgrade", TableInfo.Column("ifUpgrade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("bottomCorner", TableInfo.Column("bottomCorner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWatchDramaTable: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesWatchDramaTable: HashSet<TableInfo.Index> = HashSet(0)
                val _infoWatchDramaTable: TableInfo = TableInfo("watch_drama_table", _columnsWatchDramaTable, _foreignKeysWatchDramaTable, _indicesWatchDramaTable)
                val _existingWatchDramaTable: TableInfo = TableInfo.read(db, "watch_drama_table")
                if (!_infoWatchDramaTable.equals(_existingWatchDramaTable)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        watch_drama_table(com.talvatro.tianju.db.bean.WatchDramaBean).
                         Expected:
                        """.trimIndent() + _infoWatchDramaTable + """
                        
                         Found:
                        """.trimIndent() + _existingWatchDramaTable)
                }
                val _columnsEpisodeWatchRecord: HashMap<String, TableInfo.Column> = HashMap(4)
                _columnsEpisodeWatchRecord.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("albumId", TableInfo.Column("albumId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("lastEpisodeIndex", TableInfo.Column("lastEpisodeIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // notNull is false to match the nullable updatedAt column.
                _columnsEpisodeWatchRecord.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysEpisodeWatchRecord: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesEpisodeWatchRecord: HashSet<TableInfo.Index> = HashSet(0)
                val _infoEpisodeWatchRecord: TableInfo = TableInfo("episode_watch_record", _columnsEpisodeWatchRecord, _foreignKeysEpisodeWatchRecord, _indicesEpisodeWatchRecord)
                val _existingEpisodeWatchRecord: TableInfo = TableInfo.read(db,
                        "episode_watch_record")
                if (!_infoEpisodeWatchRecord.equals(_existingEpisodeWatchRecord)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        episode_watch_record(com.talvatro.tianju.db.bean.EpisodeWatchRecordBean).
                         Expected:
                        """.trimIndent() + _infoEpisodeWatchRecord + """
                        
                         Found:
                        """.trimIndent() + _existingEpisodeWatchRecord)
                }
                val _columnsEpisodeDownload: HashMap<String, TableInfo.Column> = HashMap(4)
                _columnsEpisodeDownload.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("fileUrl", TableInfo.Column("fileUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Keys and names must equal the SQL column names exactly, so language_info keeps
                // its underscore, unlike languageInfo in watch_drama_table.
                _columnsEpisodeDownload.put("language_info", TableInfo.Column("language_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysEpisodeDownload: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesEpisodeDownload: HashSet<TableInfo.Index> = HashSet(0)
                val _infoEpisodeDownload: TableInfo = TableInfo("episode_download", _columnsEpisodeDownload, _foreignKeysEpisodeDownload, _indicesEpisodeDownload)
                val _existingEpisodeDownload: TableInfo = TableInfo.read(db, "episode_download")
                if (!_infoEpisodeDownload.equals(_existingEpisodeDownload)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        episode_download(com.talvatro.tianju.db.bean.EpisodeDownloadBean).
                         Expected:
                        """.trimIndent() + _infoEpisodeDownload + """
                        
                         Found:
                        """.trimIndent() + _existingEpisodeDownload)
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "aa23efb9ee6a1bcc3fc1fb6407bbfc9d", "5a0ad1eb4423a7480bd4e6d9d175e7d5")
        // A null config.name gives an in-memory database; otherwise the file of that name is used.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        // The empty maps mean no FTS shadow tables and no views. Only the four listed tables
        // notify observers, so a new table must be added to this list.
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "music_table",
                "watch_drama_table", "episode_watch_record", "episode_download")
    }

    public override fun clearAllTables() {
        // Throws on the main thread unless main-thread queries are allowed.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        val _supportsDeferForeignKeys: Boolean = Build.VERSION.SDK_INT >= 21
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE")
            }
            super.beginTransaction()
            if (_supportsDeferForeignKeys) {
                // Deferred checks run at commit and reset after it, so tables can be emptied in
                // any order.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            }
            _db.execSQL("DELETE FROM `music_table`")
            _db.execSQL("DELETE FROM `watch_drama_table`")
            _db.execSQL("DELETE FROM `episode_watch_record`")
            _db.execSQL("DELETE FROM `episode_download`")
            super.setTransactionSuccessful()
        } finally {
            // Without setTransactionSuccessful this rolls the deletes back. Foreign keys are
            // re-enabled only after the transaction has ended.
            super.endTransaction()
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE")
            }
        }
    }

    protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        // The empty lists mean none of the four DAOs needs a type converter.
        _typeConvertersMap.put(MediaSessionHost::class.java, Collections.emptyList())
        _typeConvertersMap.put(WeekUpdateBinding::class.java, Collections.emptyList())
        _typeConvertersMap.put(FilterHeadBinding::class.java, Collections.emptyList())
        _typeConvertersMap.put(RecommendBinding::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        // No auto-migration specs or auto-migrations are declared, so none run automatically
        // between versions.
        val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
        return _autoMigrationSpecsSet
    }

    public override fun getAutoMigrations(autoMigrationSpecs:
            Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList()
        return _autoMigrations
    }

    public override fun getMusicDao(): MediaSessionHost = _musicDao.value

    public override fun getWatchDramaDao(): WeekUpdateBinding = _watchDramaDao.value

    public override fun getEpisodeWatchRecordDao(): FilterHeadBinding = _episodeWatchRecordDao.value

    public override fun getEpisodeDownloadDao(): RecommendBinding = _episodeDownloadDao.value
}
