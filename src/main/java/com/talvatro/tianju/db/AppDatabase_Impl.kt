/*
 * Implements the abstract Room database over four tables: music, drama watch history, one watch
 * record per user and series, and episode downloads. Room calls createOpenHelper while the
 * database is built. The RoomOpenHelper it wraps creates the tables on a new file, checks the
 * stored identity hash on each open, and validates each table's shape after creation or migration.
 * The four DAO getters hand out lazily built objects that all hold this database instance. When a
 * table changes, its CREATE statement, its validation map, the drop and delete lists and the
 * invalidation tracker's table names must all change together.
 */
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
import java.util.Collections

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is built on first use with this database. Kotlin's default lazy is synchronized, so
     * concurrent first calls still yield one instance.
     */
    private val _musicDao: Lazy<MusicDao> = lazy {
        MusicDao(this)
    }

    private val _watchDramaDao: Lazy<WatchDramaDao> = lazy {
        WatchDramaDao(this)
    }

    private val _episodeWatchRecordDao: Lazy<EpisodeWatchRecordDao> = lazy {
        EpisodeWatchRecordDao(this)
    }

    private val _episodeDownloadDao: Lazy<EpisodeDownloadDao> = lazy {
        EpisodeDownloadDao(this)
    }

    /**
     * Room calls this once while the database is built. Creation, upgrade and validation all go
     * through the RoomOpenHelper set up here, and the helper is handed to the configured factory.
     */
    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 20 is compared with the file's user_version. A change runs the configuration's
        // migrations or, if destructive fallback is allowed, dropAllTables then createAllTables.
        // On each open the hash in room_master_table must equal the first string after the
        // delegate, which is the one createAllTables writes. The second string is accepted as a
        // legacy hash.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
                object : RoomOpenHelper.Delegate(20) {
            // Runs for a new file and after a destructive drop. IF NOT EXISTS keeps each statement
            // harmless when its table or index is already there.
            public override fun createAllTables(db: SupportSQLiteDatabase) {
                // AUTOINCREMENT makes SQLite never reuse an id, even that of a deleted highest
                // row. Every TEXT column accepts null, while every INTEGER column is NOT NULL, and
                // the notNull flags in onValidateSchema mirror exactly this split.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `music_table` (`type` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` TEXT, `userId` TEXT, `title` TEXT, `artist` TEXT, `album` TEXT, `artistId` TEXT, `albumId` TEXT, `trackNumber` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isLove` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `uri` TEXT, `lyric` TEXT, `coverUri` TEXT, `coverBig` TEXT, `coverSmall` TEXT, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `year` TEXT, `date` INTEGER NOT NULL, `isCp` INTEGER NOT NULL, `isDl` INTEGER NOT NULL, `collectId` TEXT, `quality` INTEGER NOT NULL, `listenPermission` INTEGER NOT NULL, `isAllowPlay` INTEGER NOT NULL, `hq` INTEGER NOT NULL, `sq` INTEGER NOT NULL, `high` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `musicDesc` TEXT, `musicName` TEXT)
                    """.trimIndent())
                // SQLite treats NULLs as distinct in a unique index. Many rows may therefore have
                // a null mid, but two rows with the same non-null mid conflict.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_music_table_mid` ON `music_table` (`mid`)")
                // Apart from id, only episodeNumber and updatedAt are NOT NULL, and
                // currentPlayTime and totalTime are nullable INTEGERs. There is no key besides id,
                // so the SQL itself allows two rows for the same dramaId and userId.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `watch_drama_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dramaId` TEXT, `dramaName` TEXT, `dramaDesc` TEXT, `dramaPic` TEXT, `userId` TEXT, `dramaSeriesId` TEXT, `name` TEXT, `currentPlayTime` INTEGER, `totalTime` INTEGER, `episodeNumber` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)
                    """.trimIndent())
                // userId and seriesId form the key, so there is one record per user and series.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `episode_watch_record` (`userId` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `watchDurationSec` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `seriesTitle` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `contentType` TEXT NOT NULL, PRIMARY KEY(`userId`, `seriesId`))
                    """.trimIndent())
                // Rows are keyed by user, episode and quality together. One episode saved by the
                // same user under two different quality strings gives two rows, and a row with an
                // existing triple collides with the key. Every column is NOT NULL, so no null text
                // or number can be stored.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `episode_download` (`userId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `quality` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `seriesTitle` TEXT NOT NULL, `seriesCoverUrl` TEXT NOT NULL, `episodeTitle` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `episodeCoverUrl` TEXT NOT NULL, `contentType` TEXT NOT NULL, `format` TEXT NOT NULL, `qualityIndex` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `durationSec` INTEGER NOT NULL, `downStatus` INTEGER NOT NULL, `downProgress` INTEGER NOT NULL, `watchPercent` INTEGER NOT NULL, `watchDurationSec` INTEGER NOT NULL, `vidType` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `episodeId`, `quality`))
                    """.trimIndent())
                // SQLite can use a composite index through its leading columns. Queries on userId
                // alone, or on userId with seriesId, can therefore use this index.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_episode_download_userId_seriesId` ON `episode_download` (`userId`, `seriesId`)")
                // Serves lookups by userId with contentType. userId comes first so that both
                // indices share the same leading column.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_episode_download_userId_contentType` ON `episode_download` (`userId`, `contentType`)")
                // RoomOpenHelper reads this table on every open to compare the stored identity
                // hash with the expected one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Room keeps a single row with id 42. OR REPLACE overwrites it rather than
                // failing, which matters because dropAllTables leaves this table in place before
                // createAllTables runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b4b897c488389177dbe472c2d8f3fbc')")
            }

            // Used when a version change is handled destructively. The four tables go,
            // room_master_table stays, and createAllTables follows. Callbacks hear
            // onDestructiveMigration only after the drops, so they see an empty database.
            public override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `music_table`")
                db.execSQL("DROP TABLE IF EXISTS `watch_drama_table`")
                db.execSQL("DROP TABLE IF EXISTS `episode_watch_record`")
                db.execSQL("DROP TABLE IF EXISTS `episode_download`")
                // mCallbacks holds the callbacks registered on the builder and is null when none
                // were added, hence the check.
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (_i in callbacks.indices) {
                        callbacks[_i].onDestructiveMigration(db)
                    }
                }
            }

            // Runs only for a newly created file, after createAllTables. Each registered callback
            // gets onCreate in list order.
            public override fun onCreate(db: SupportSQLiteDatabase) {
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (_i in callbacks.indices) {
                        callbacks[_i].onCreate(db)
                    }
                }
            }

            // mDatabase is stored first, since RoomDatabase reaches the open connection through
            // it. The invalidation tracker is then initialised on this connection, and only after
            // that do the registered callbacks run.
            public override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                val callbacks = mCallbacks
                if (callbacks != null) {
                    for (_i in callbacks.indices) {
                        callbacks[_i].onOpen(db)
                    }
                }
            }

            // Drops any triggers Room keeps for FTS content tables before migrations run. None of
            // the four tables here is an FTS table.
            public override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            // Left empty because no FTS triggers need restoring after migration.
            public override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // RoomOpenHelper calls this after creating the tables and after running migrations,
            // and throws with the message when the result is not valid. Tables are checked in
            // order and the first mismatch returns at once, so later tables go unchecked.
            public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Capacity 34 matches the column count. The whole map takes part in the
                // comparison, so a column found in only one of the CREATE statement and this map,
                // or a differing type or notNull flag, makes validation fail.
                val _columnsMusicTable: HashMap<String, TableInfo.Column> = HashMap(34)
                // The fourth argument is the primary-key position: 1 is the first key column, 0
                // means not part of the key.
                _columnsMusicTable.put("type", TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("mid", TableInfo.Column("mid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("userId", TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("artist", TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("album", TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("artistId", TableInfo.Column("artistId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("albumId", TableInfo.Column("albumId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // notNull true mirrors NOT NULL in music_table. Changing only one side makes even
                // a freshly created table fail its own validation.
                _columnsMusicTable.put("trackNumber", TableInfo.Column("trackNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("isLove", TableInfo.Column("isLove", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("isOnline", TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("uri", TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("lyric", TableInfo.Column("lyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("coverUri", TableInfo.Column("coverUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("coverBig", TableInfo.Column("coverBig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("coverSmall", TableInfo.Column("coverSmall", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("year", TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("isCp", TableInfo.Column("isCp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("isDl", TableInfo.Column("isDl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("collectId", TableInfo.Column("collectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("quality", TableInfo.Column("quality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("listenPermission", TableInfo.Column("listenPermission", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("isAllowPlay", TableInfo.Column("isAllowPlay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("hq", TableInfo.Column("hq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("sq", TableInfo.Column("sq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("high", TableInfo.Column("high", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("hasMv", TableInfo.Column("hasMv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("musicDesc", TableInfo.Column("musicDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMusicTable.put("musicName", TableInfo.Column("musicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // The unique index on mid must be listed here, or validation fails.
                val _foreignKeysMusicTable: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesMusicTable: HashSet<TableInfo.Index> = HashSet(1)
                // The index name, unique flag, single mid column and ASC order must all match the
                // CREATE UNIQUE INDEX statement.
                _indicesMusicTable.add(TableInfo.Index("index_music_table_mid", true, listOf("mid"), listOf("ASC")))
                val _infoMusicTable: TableInfo = TableInfo("music_table", _columnsMusicTable,
                        _foreignKeysMusicTable, _indicesMusicTable)
                val _existingMusicTable: TableInfo = TableInfo.read(db, "music_table")
                if (!_infoMusicTable.equals(_existingMusicTable)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found shapes. RoomOpenHelper puts it into the exception it throws.
                    return RoomOpenHelper.ValidationResult(false, """
                        music_table(app.event.model.Music).
                         Expected:
                        """.trimIndent() + _infoMusicTable + """
                        
                         Found:
                        """.trimIndent() + _existingMusicTable)
                }
                // Twelve columns. currentPlayTime and totalTime are the only INTEGER columns with
                // notNull false, matching their lack of NOT NULL.
                val _columnsWatchDramaTable: HashMap<String, TableInfo.Column> = HashMap(12)
                _columnsWatchDramaTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("dramaId", TableInfo.Column("dramaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("dramaName", TableInfo.Column("dramaName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("dramaDesc", TableInfo.Column("dramaDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("dramaPic", TableInfo.Column("dramaPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("userId", TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("dramaSeriesId", TableInfo.Column("dramaSeriesId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("name", TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("currentPlayTime", TableInfo.Column("currentPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("totalTime", TableInfo.Column("totalTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWatchDramaTable.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWatchDramaTable: HashSet<TableInfo.ForeignKey> = HashSet(0)
                // The empty set is still compared with the indices read from the file, so an index
                // created on this table outside Room would fail validation.
                val _indicesWatchDramaTable: HashSet<TableInfo.Index> = HashSet(0)
                val _infoWatchDramaTable: TableInfo = TableInfo("watch_drama_table", _columnsWatchDramaTable, _foreignKeysWatchDramaTable, _indicesWatchDramaTable)
                val _existingWatchDramaTable: TableInfo = TableInfo.read(db, "watch_drama_table")
                if (!_infoWatchDramaTable.equals(_existingWatchDramaTable)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        watch_drama_table(app.event.model.WatchDramaBean).
                         Expected:
                        """.trimIndent() + _infoWatchDramaTable + """
                        
                         Found:
                        """.trimIndent() + _existingWatchDramaTable)
                }
                val _columnsEpisodeWatchRecord: HashMap<String, TableInfo.Column> = HashMap(9)
                // The key positions follow the order in PRIMARY KEY(userId, seriesId): userId is 1
                // and seriesId is 2.
                _columnsEpisodeWatchRecord.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                // episodeId is an ordinary column outside the key, so the record for a user and
                // series holds only one episodeId at a time.
                _columnsEpisodeWatchRecord.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("watchDurationSec", TableInfo.Column("watchDurationSec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("seriesTitle", TableInfo.Column("seriesTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeWatchRecord.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysEpisodeWatchRecord: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesEpisodeWatchRecord: HashSet<TableInfo.Index> = HashSet(0)
                val _infoEpisodeWatchRecord: TableInfo = TableInfo("episode_watch_record", _columnsEpisodeWatchRecord, _foreignKeysEpisodeWatchRecord, _indicesEpisodeWatchRecord)
                val _existingEpisodeWatchRecord: TableInfo = TableInfo.read(db,
                        "episode_watch_record")
                if (!_infoEpisodeWatchRecord.equals(_existingEpisodeWatchRecord)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        episode_watch_record(app.event.model.EpisodeWatchRecordEntity).
                         Expected:
                        """.trimIndent() + _infoEpisodeWatchRecord + """
                        
                         Found:
                        """.trimIndent() + _existingEpisodeWatchRecord)
                }
                // Twenty-two columns, all notNull true, with userId, episodeId and quality as key
                // positions 1 to 3.
                val _columnsEpisodeDownload: HashMap<String, TableInfo.Column> = HashMap(22)
                _columnsEpisodeDownload.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("quality", TableInfo.Column("quality", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("videoId", TableInfo.Column("videoId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("seriesTitle", TableInfo.Column("seriesTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("seriesCoverUrl", TableInfo.Column("seriesCoverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("episodeTitle", TableInfo.Column("episodeTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("episodeCoverUrl", TableInfo.Column("episodeCoverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("contentType", TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("format", TableInfo.Column("format", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("qualityIndex", TableInfo.Column("qualityIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("durationSec", TableInfo.Column("durationSec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("downStatus", TableInfo.Column("downStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("downProgress", TableInfo.Column("downProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("watchPercent", TableInfo.Column("watchPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("watchDurationSec", TableInfo.Column("watchDurationSec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("vidType", TableInfo.Column("vidType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsEpisodeDownload.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysEpisodeDownload: HashSet<TableInfo.ForeignKey> = HashSet(0)
                val _indicesEpisodeDownload: HashSet<TableInfo.Index> = HashSet(2)
                // Both indices are non-unique. Their names, column order and ASC orders must match
                // the CREATE INDEX statements.
                _indicesEpisodeDownload.add(TableInfo.Index("index_episode_download_userId_seriesId", false, listOf("userId", "seriesId"), listOf("ASC", "ASC")))
                _indicesEpisodeDownload.add(TableInfo.Index("index_episode_download_userId_contentType", false, listOf("userId", "contentType"), listOf("ASC", "ASC")))
                val _infoEpisodeDownload: TableInfo = TableInfo("episode_download", _columnsEpisodeDownload, _foreignKeysEpisodeDownload, _indicesEpisodeDownload)
                val _existingEpisodeDownload: TableInfo = TableInfo.read(db, "episode_download")
                if (!_infoEpisodeDownload.equals(_existingEpisodeDownload)) {
                    return RoomOpenHelper.ValidationResult(false, """
                        episode_download(app.event.model.EpisodeDownloadEntity).
                         Expected:
                        """.trimIndent() + _infoEpisodeDownload + """
                        
                         Found:
                        """.trimIndent() + _existingEpisodeDownload)
                }
                // Reached only when all four tables matched.
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "0b4b897c488389177dbe472c2d8f3fbc", "5a0ad1eb4423a7480bd4e6d9d175e7d5")
        // The file name comes from the configuration, here the name given to Room.databaseBuilder.
        // The callback is the RoomOpenHelper, so every open of the file passes through it.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
        // The factory comes from the builder configuration. Room's default wraps the framework
        // SQLiteOpenHelper unless the builder set another.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    /**
     * Observers are notified by table name, so only these four names can be observed. The empty
     * maps mean no FTS shadow tables and no views feed into them.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "music_table",
                "watch_drama_table", "episode_watch_record", "episode_download")
    }

    /**
     * Removes every row from the four tables but keeps the tables, their indices and
     * room_master_table, so no re-creation follows. assertNotMainThread throws on the main thread
     * unless the builder allowed main-thread queries.
     */
    public override fun clearAllTables() {
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        val _supportsDeferForeignKeys: Boolean = Build.VERSION.SDK_INT >= 21
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE")
            }
            // All four deletes run in one transaction, so a failure part way leaves every table as
            // it was.
            super.beginTransaction()
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            }
            _db.execSQL("DELETE FROM `music_table`")
            _db.execSQL("DELETE FROM `watch_drama_table`")
            _db.execSQL("DELETE FROM `episode_watch_record`")
            _db.execSQL("DELETE FROM `episode_download`")
            super.setTransactionSuccessful()
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, and rolls back
            // after an exception. The finally block restores foreign_keys on old API levels either
            // way.
            super.endTransaction()
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE")
            }
        }
    }

    /**
     * Each DAO maps to an empty list, so none needs a type converter supplied to the builder.
     */
    protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        _typeConvertersMap.put(MusicDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(WatchDramaDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(EpisodeWatchRecordDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(EpisodeDownloadDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    /**
     * No auto-migration specs are required, and getAutoMigrations below returns none, so version
     * changes rely only on migrations given in the configuration.
     */
    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
        return _autoMigrationSpecsSet
    }

    public override fun getAutoMigrations(autoMigrationSpecs:
            Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList()
        return _autoMigrations
    }

    /**
     * Every call returns the same lazily built DAO, and whichever thread calls first builds it.
     */
    public override fun getMusicDao(): MusicDao = _musicDao.value

    public override fun getWatchDramaDao(): WatchDramaDao = _watchDramaDao.value

    public override fun getEpisodeWatchRecordDao(): EpisodeWatchRecordDao = _episodeWatchRecordDao.value

    public override fun getEpisodeDownloadDao(): EpisodeDownloadDao = _episodeDownloadDao.value
}
