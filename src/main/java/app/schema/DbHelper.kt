/*
 * Creates, checks and serves many unrelated helpers from one class, where the integer kind decides
 * what object value holds and which methods can run on it. The companion creates the music,
 * drama-history, episode-watch and episode-download tables with their indices and a
 * room_master_table row. validateSchema rebuilds the expected layout of the same four tables and
 * compares it with what the database reports, stopping at the first table that differs. The
 * constructors choose a kind and build or store value, such as a Bundle for metadata puts, a
 * ByteBuffer for digests, a barcode writer, picker parameters, a blur node or a Context. Each
 * instance method then casts value to the type its kind stored, so calling a method on an instance
 * of another kind fails with a ClassCastException.
 */
package app.schema

import app.data.db.SqlDatabase

import dbschema.ColumnInfo
import dbschema.ForeignKeyInfo
import dbschema.IndexInfo
import dbschema.TableSchema

import remote.BaseProxy
import remote.ClientApi
import remote.ParcelHelper
import remote.RemoteService
import remote.ResultCallback
import remote.ServiceClient

import app.home.ApiClient
import service.ApiProxy

import tasks.ResultSource

import request.RequestOptions

import render.NodeEffects
import render.NodeFactory

import request.DismissAction
import picture.gallery.SelectorPage
import picture.preview.PreviewPage

import app.util3.AppUtils
import app.compat.TaggedHolder
import app.popup.OptionsDialog
import app.popup.PopupManager

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RenderEffect
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.contrarywind.view.WheelView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.internal.k_2
import com.google.gson.l_2
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.FeedbackActivity

import app.event.model.FeedbackImageItem

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.Objects

import kotlin.coroutines.coroutineContext

import app.listener.CommentActionCallback

import app.comment2.EpisodeQueryCall
import app.util4.DateUtil
import common.ParcelRequest

import app.concurrent.ObserverWrapper

import barcode.CodeWriter
import matrix.BarcodeMatrix
import linear.ProductCodeWriter

import selector.CallbackListener
import selector.ResultListener

import activityresult.ActivityResultListener

import app.callbacks.ActionCallback
import photo.ZoomController

import app.util.InsetsListener2
import app.util.WindowInsets2

import flow.EventHandler
import flow.StateSource
import app.comment.ClickHandler

import binding.RootViewProvider

import wheellistener.ItemSelectedListener
import linkage.OptionsLinkListener

import textsupport.TextViewHelper

import pickerconfig.PickerParams
import selection.OptionsSelectListener

import media.MediaItem

import credentials.CredentialProvider

import app.adapter.ImageSelectAdapter

/**
 * The primary constructor is private, so instances come only from the secondary constructors or
 * getInstance. kind never changes after construction, while value may be replaced; the TextView
 * and picker constructors, for example, overwrite the null they pass to it.
 */
class DbHelper private constructor(
    val kind: Int,
    var value: Any?,
) : CodeWriter, ObserverWrapper, CommentActionCallback, CallbackListener, ActivityResultListener,
    ActionCallback, InsetsListener2, StateSource, k_2,
    RootViewProvider, ItemSelectedListener, ResultListener
{
    // Holds the shared instance and the schema helpers that need no instance state.
    companion object {
        /**
         * Volatile so that a thread seeing a non-null instance also sees it fully built, which the
         * unlocked first check in getInstance relies on.
         */
        @Volatile
        @JvmField
        var instance: DbHelper? = null

        /**
         * Lazily creates one shared instance with double-checked locking. The outer check skips
         * the lock once instance is set, and the inner check stops two racing threads from each
         * creating one. Kind 0 goes through the single-argument constructor, so value starts as an
         * empty LinkedList, which lastEntry reads.
         */
        @JvmStatic
        fun getInstance(): DbHelper {
            if (instance == null) {
                synchronized(DbHelper::class.java) {
                    if (instance == null) {
                        instance = DbHelper(0)
                    }
                }
            }
            return instance!!
        }

        /**
         * 创建表
         *
         * @param database 数据库实例
         */
        @JvmStatic
        fun createTables(database: SqlDatabase) {
            // 创建歌曲表
            database.execSql(
                "CREATE TABLE IF NOT EXISTS `music_table` (`type` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` TEXT, `userId` TEXT, `title` TEXT, `artist` TEXT, `album` TEXT, `artistId` TEXT, `albumId` TEXT, `trackNumber` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isLove` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `uri` TEXT, `lyric` TEXT, `coverUri` TEXT, `coverBig` TEXT, `coverSmall` TEXT, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `year` TEXT, `date` INTEGER NOT NULL, `isCp` INTEGER NOT NULL, `isDl` INTEGER NOT NULL, `collectId` TEXT, `quality` INTEGER NOT NULL, `listenPermission` INTEGER NOT NULL, `isAllowPlay` INTEGER NOT NULL, `hq` INTEGER NOT NULL, `sq` INTEGER NOT NULL, `high` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `musicDesc` TEXT, `musicName` TEXT)"
            )
            // 创建索引
            database.execSql(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_music_table_mid` ON `music_table` (`mid`)"
            )


            // 创建短剧播放记录表
            database.execSql(
                "CREATE TABLE IF NOT EXISTS `watch_drama_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dramaId` TEXT, `dramaName` TEXT, `dramaDesc` TEXT, `dramaPic` TEXT, `userId` TEXT, `dramaSeriesId` TEXT, `name` TEXT, `currentPlayTime` INTEGER, `totalTime` INTEGER, `episodeNumber` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)"
            )

            /** 用户视频观看总时长表 */
            database.execSql(
                "CREATE TABLE IF NOT EXISTS `episode_watch_record` (`userId` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `watchDurationSec` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `seriesTitle` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `contentType` TEXT NOT NULL, PRIMARY KEY(`userId`, `seriesId`))"
            )


            // The key combines userId, episodeId and quality, so a user can store the same episode
            // once per quality. Every statement here uses IF NOT EXISTS or INSERT OR REPLACE, so
            // running createTables again leaves existing tables untouched and a changed definition
            // only reaches new databases. validateSchema expects exactly these columns, this key
            // order and the two indices below, so any edit must be mirrored there.
            database.execSql(
                "CREATE TABLE IF NOT EXISTS `episode_download` (`userId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `quality` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `seriesTitle` TEXT NOT NULL, `seriesCoverUrl` TEXT NOT NULL, `episodeTitle` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `episodeCoverUrl` TEXT NOT NULL, `contentType` TEXT NOT NULL, `format` TEXT NOT NULL, `qualityIndex` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `durationSec` INTEGER NOT NULL, `downStatus` INTEGER NOT NULL, `downProgress` INTEGER NOT NULL, `watchPercent` INTEGER NOT NULL, `watchDurationSec` INTEGER NOT NULL, `vidType` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `episodeId`, `quality`))"
            )

            // 创建索引
            database.execSql(
                "CREATE INDEX IF NOT EXISTS `index_episode_download_userId_seriesId` ON `episode_download` (`userId`, `seriesId`)"
            )
            // A second non-unique index whose column order, userId then contentType, must match
            // the IndexInfo built in validateSchema.
            database.execSql(
                "CREATE INDEX IF NOT EXISTS `index_episode_download_userId_contentType` ON `episode_download` (`userId`, `contentType`)"
            )


            // 创建Room主键表
            database.execSql(
                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
            )

            // 插入 Room 标识哈希
            database.execSql(
                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b4b897c488389177dbe472c2d8f3fbc')"
            )
        }

        /**
         * Checks the four tables in the order music, watch drama, episode watch record, episode
         * download. The first mismatch returns a failed EpisodeQueryCall holding the expected and
         * found descriptions, and later tables are then not checked. When all four agree it
         * returns success with a null message.
         */
        @JvmStatic
        fun validateSchema(database: SqlDatabase): EpisodeQueryCall {
            // Capacity 34 equals the number of music_table columns. Each ColumnInfo takes the
            // name, a primary-key position (1 for id, 0 for all others), a constant 1, the
            // declared SQL type and whether the column is NOT NULL, mirroring the CREATE statement
            // in createTables.
            val musicTableColumns: MutableMap<String, ColumnInfo> = HashMap(34)
            // TEXT columns declared without NOT NULL, such as type, carry false, so the existing
            // column may hold nulls.
            musicTableColumns["type"] =
                ColumnInfo("type", 0, 1, "TEXT", false, null)
            // id is the AUTOINCREMENT key, so it takes key position 1 and not-null true, as
            // declared.
            musicTableColumns["id"] =
                ColumnInfo("id", 1, 1, "INTEGER", true, null)
            musicTableColumns["mid"] =
                ColumnInfo("mid", 0, 1, "TEXT", false, null)
            musicTableColumns["userId"] =
                ColumnInfo("userId", 0, 1, "TEXT", false, null)
            musicTableColumns["title"] =
                ColumnInfo("title", 0, 1, "TEXT", false, null)
            musicTableColumns["artist"] =
                ColumnInfo("artist", 0, 1, "TEXT", false, null)
            musicTableColumns["album"] =
                ColumnInfo("album", 0, 1, "TEXT", false, null)
            musicTableColumns["artistId"] =
                ColumnInfo("artistId", 0, 1, "TEXT", false, null)
            musicTableColumns["albumId"] =
                ColumnInfo("albumId", 0, 1, "TEXT", false, null)
            // INTEGER columns declared NOT NULL in createTables, such as trackNumber, carry true
            // to match the CREATE statement.
            musicTableColumns["trackNumber"] =
                ColumnInfo("trackNumber", 0, 1, "INTEGER", true, null)
            musicTableColumns["duration"] =
                ColumnInfo("duration", 0, 1, "INTEGER", true, null)
            musicTableColumns["isLove"] =
                ColumnInfo("isLove", 0, 1, "INTEGER", true, null)
            musicTableColumns["isOnline"] =
                ColumnInfo("isOnline", 0, 1, "INTEGER", true, null)
            musicTableColumns["uri"] =
                ColumnInfo("uri", 0, 1, "TEXT", false, null)
            musicTableColumns["lyric"] =
                ColumnInfo("lyric", 0, 1, "TEXT", false, null)
            musicTableColumns["coverUri"] =
                ColumnInfo("coverUri", 0, 1, "TEXT", false, null)
            musicTableColumns["coverBig"] =
                ColumnInfo("coverBig", 0, 1, "TEXT", false, null)
            musicTableColumns["coverSmall"] =
                ColumnInfo("coverSmall", 0, 1, "TEXT", false, null)
            musicTableColumns["fileName"] =
                ColumnInfo("fileName", 0, 1, "TEXT", false, null)
            musicTableColumns["fileSize"] =
                ColumnInfo("fileSize", 0, 1, "INTEGER", true, null)
            musicTableColumns["year"] =
                ColumnInfo("year", 0, 1, "TEXT", false, null)
            musicTableColumns["date"] =
                ColumnInfo("date", 0, 1, "INTEGER", true, null)
            musicTableColumns["isCp"] =
                ColumnInfo("isCp", 0, 1, "INTEGER", true, null)
            musicTableColumns["isDl"] =
                ColumnInfo("isDl", 0, 1, "INTEGER", true, null)
            musicTableColumns["collectId"] =
                ColumnInfo("collectId", 0, 1, "TEXT", false, null)
            musicTableColumns["quality"] =
                ColumnInfo("quality", 0, 1, "INTEGER", true, null)
            musicTableColumns["listenPermission"] =
                ColumnInfo("listenPermission", 0, 1, "INTEGER", true, null)
            musicTableColumns["isAllowPlay"] =
                ColumnInfo("isAllowPlay", 0, 1, "INTEGER", true, null)
            musicTableColumns["hq"] =
                ColumnInfo("hq", 0, 1, "INTEGER", true, null)
            musicTableColumns["sq"] =
                ColumnInfo("sq", 0, 1, "INTEGER", true, null)
            musicTableColumns["high"] =
                ColumnInfo("high", 0, 1, "INTEGER", true, null)
            musicTableColumns["hasMv"] =
                ColumnInfo("hasMv", 0, 1, "INTEGER", true, null)
            musicTableColumns["musicDesc"] =
                ColumnInfo("musicDesc", 0, 1, "TEXT", false, null)
            musicTableColumns["musicName"] =
                ColumnInfo("musicName", 0, 1, "TEXT", false, null)

            // music_table declares no foreign keys, so the expected set is empty.
            val musicTableForeignKeys: HashSet<ForeignKeyInfo> = HashSet(0)
            val musicTableIndices: HashSet<IndexInfo> = HashSet(1)
            // The single unique ascending index on mid matches index_music_table_mid from
            // createTables, which allows only one row per mid value.
            musicTableIndices.add(
                IndexInfo(
                    "index_music_table_mid",
                    true,
                    listOf("mid"),
                    listOf("ASC")
                )
            )
            val musicTableInfo = TableSchema(
                "music_table",
                musicTableColumns,
                musicTableForeignKeys,
                musicTableIndices
            )
            // Reads the layout the database currently reports for music_table; the check below
            // relies on TableSchema equality.
            val musicTableExisting =
                TableSchema.read(database, "music_table")
            // On a mismatch the message names the table and its entity class, then prints the
            // expected and found layouts so the differing column or index can be spotted.
            if (musicTableInfo != musicTableExisting) {
                return EpisodeQueryCall(false, "music_table(com.talvatro.tianju.bean.Music).\n"
                            + " Expected:\n" + musicTableInfo + "\n"
                            + " Found:\n" + musicTableExisting)
            }

            // watch_drama_table has 12 columns, no foreign keys and no indices.
            val watchDramaTableColumns: MutableMap<String, ColumnInfo> = HashMap(12)
            watchDramaTableColumns["id"] =
                ColumnInfo("id", 1, 1, "INTEGER", true, null)
            watchDramaTableColumns["dramaId"] =
                ColumnInfo("dramaId", 0, 1, "TEXT", false, null)
            watchDramaTableColumns["dramaName"] =
                ColumnInfo("dramaName", 0, 1, "TEXT", false, null)
            watchDramaTableColumns["dramaDesc"] =
                ColumnInfo("dramaDesc", 0, 1, "TEXT", false, null)
            watchDramaTableColumns["dramaPic"] =
                ColumnInfo("dramaPic", 0, 1, "TEXT", false, null)
            watchDramaTableColumns["userId"] =
                ColumnInfo("userId", 0, 1, "TEXT", false, null)
            watchDramaTableColumns["dramaSeriesId"] =
                ColumnInfo("dramaSeriesId", 0, 1, "TEXT", false,  null)
            watchDramaTableColumns["name"] =
                ColumnInfo("name", 0, 1, "TEXT", false, null)
            // currentPlayTime and totalTime are INTEGER without NOT NULL, so unlike the other
            // integer columns of this table they expect false.
            watchDramaTableColumns["currentPlayTime"] =
                ColumnInfo("currentPlayTime", 0, 1, "INTEGER", false, null)
            watchDramaTableColumns["totalTime"] =
                ColumnInfo("totalTime", 0, 1, "INTEGER", false, null)
            watchDramaTableColumns["episodeNumber"] =
                ColumnInfo("episodeNumber", 0, 1, "INTEGER", true, null)
            watchDramaTableColumns["updatedAt"] =
                ColumnInfo("updatedAt", 0, 1, "INTEGER", true, null)

            val watchDramaTableForeignKeys: HashSet<ForeignKeyInfo> = HashSet(0)
            // Empty, because createTables builds no index for watch_drama_table.
            val watchDramaTableIndices: HashSet<IndexInfo> = HashSet(0)
            val watchDramaTableInfo = TableSchema(
                "watch_drama_table",
                watchDramaTableColumns, watchDramaTableForeignKeys, watchDramaTableIndices)
            val watchDramaTableExisting = TableSchema.read(
                database, "watch_drama_table")
            if (watchDramaTableInfo != watchDramaTableExisting) {
                return EpisodeQueryCall(false,
                    "watch_drama_table(com.talvatro.tianju.bean.WatchDramaBean).\n"
                            + " Expected:\n" + watchDramaTableInfo + "\n"
                            + " Found:\n" + watchDramaTableExisting)
            }

            // episode_watch_record has nine columns, every one declared NOT NULL, so all of them
            // carry true.
            val episodeWatchRecordColumns: MutableMap<String, ColumnInfo> = HashMap(9)
            // Positions 1 and 2 put userId and then seriesId in PRIMARY KEY(userId, seriesId).
            // episodeId has position 0, so it is outside the key and a user keeps only one row per
            // series, whichever episode it names.
            episodeWatchRecordColumns["userId"] = ColumnInfo(
                "userId", 1, 1, "TEXT", true, null
            )                                         // 主键 0
            episodeWatchRecordColumns["seriesId"] = ColumnInfo(
                "seriesId", 2, 1, "TEXT", true, null
            )                                       // 主键 1
            episodeWatchRecordColumns["episodeId"] = ColumnInfo(
                "episodeId", 0, 1, "TEXT", true, null
            )                                       // 非主键
            episodeWatchRecordColumns["watchDurationSec"] = ColumnInfo(
                "watchDurationSec", 0, 1, "INTEGER", true, null
            )                                       // 非主键
            episodeWatchRecordColumns["updatedAt"] = ColumnInfo(
                "updatedAt", 0, 1, "INTEGER", true, null
            )                                       // 非主键

            episodeWatchRecordColumns["seriesTitle"] = ColumnInfo("seriesTitle", 0, 1, "TEXT", true, null)
            episodeWatchRecordColumns["coverUrl"] = ColumnInfo("coverUrl", 0, 1, "TEXT", true, null)
            episodeWatchRecordColumns["episodeNumber"] = ColumnInfo("episodeNumber", 0, 1, "INTEGER", true, null)
            episodeWatchRecordColumns["contentType"] = ColumnInfo("contentType", 0, 1, "TEXT", true, null)

            val episodeWatchRecordForeignKeys: HashSet<ForeignKeyInfo> = HashSet(0)
            val episodeWatchRecordIndices: HashSet<IndexInfo> = HashSet(0)
            val episodeWatchRecordInfo = TableSchema(
                "episode_watch_record",
                episodeWatchRecordColumns,
                episodeWatchRecordForeignKeys,
                episodeWatchRecordIndices
            )
            val existingEpisodeWatchRecordInfo = TableSchema.read(
                database,
                "episode_watch_record"
            )
            if (episodeWatchRecordInfo != existingEpisodeWatchRecordInfo) {
                return EpisodeQueryCall(
                    false,
                    "episode_watch_record(com.talvatro.tianju.bean.EpisodeWatchRecordEntity).\n"
                            + " Expected:\n" + episodeWatchRecordInfo + "\n"
                            + " Found:\n" + existingEpisodeWatchRecordInfo
                )
            }

            // episode_download has 22 columns, all declared NOT NULL.
            val episodeDownloadColumns: MutableMap<String, ColumnInfo> = HashMap(22)
            // Key positions 1, 2 and 3 follow PRIMARY KEY(userId, episodeId, quality); every other
            // column uses 0.
            episodeDownloadColumns["userId"] = ColumnInfo(
                "userId", 1, 1, "TEXT", true, null
            )
            episodeDownloadColumns["episodeId"] = ColumnInfo(
                "episodeId", 2, 1, "TEXT", true, null
            )
            episodeDownloadColumns["quality"] = ColumnInfo(
                "quality", 3, 1, "TEXT", true, null
            )
            // seriesId is not part of the key, although it is the second column of the first index
            // below.
            episodeDownloadColumns["seriesId"] = ColumnInfo(
                "seriesId", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["videoId"] = ColumnInfo(
                "videoId", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["seriesTitle"] = ColumnInfo(
                "seriesTitle", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["seriesCoverUrl"] = ColumnInfo(
                "seriesCoverUrl", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["episodeTitle"] = ColumnInfo(
                "episodeTitle", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["episodeNumber"] = ColumnInfo(
                "episodeNumber", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["episodeCoverUrl"] = ColumnInfo(
                "episodeCoverUrl", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["contentType"] = ColumnInfo(
                "contentType", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["format"] = ColumnInfo(
                "format", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["qualityIndex"] = ColumnInfo(
                "qualityIndex", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["filePath"] = ColumnInfo(
                "filePath", 0, 1, "TEXT", true, null
            )
            episodeDownloadColumns["fileSize"] = ColumnInfo(
                "fileSize", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["durationSec"] = ColumnInfo(
                "durationSec", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["downStatus"] = ColumnInfo(
                "downStatus", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["downProgress"] = ColumnInfo(
                "downProgress", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["watchPercent"] = ColumnInfo(
                "watchPercent", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["watchDurationSec"] = ColumnInfo(
                "watchDurationSec", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["vidType"] = ColumnInfo(
                "vidType", 0, 1, "INTEGER", true, null
            )
            episodeDownloadColumns["updatedAt"] = ColumnInfo(
                "updatedAt", 0, 1, "INTEGER", true, null
            )

            val episodeDownloadForeignKeys: HashSet<ForeignKeyInfo> = HashSet(0)
            // Two non-unique indices, each listing its columns in the order createTables uses,
            // with ASC for each column.
            val episodeDownloadIndices: HashSet<IndexInfo> = HashSet(2)



            // userId first, then seriesId, matching index_episode_download_userId_seriesId.
            episodeDownloadIndices.add(
                IndexInfo(
                    "index_episode_download_userId_seriesId",
                    false, listOf("userId", "seriesId"), listOf("ASC", "ASC")
                )
            )
            // Mirrors index_episode_download_userId_contentType with the same column order.
            episodeDownloadIndices.add(
                IndexInfo(
                    "index_episode_download_userId_contentType",
                    false,
                    listOf("userId", "contentType"),
                    listOf("ASC", "ASC")
                )
            )
            val episodeDownloadInfo = TableSchema(
                "episode_download",
                episodeDownloadColumns,
                episodeDownloadForeignKeys,
                episodeDownloadIndices
            )
            val existingEpisodeDownloadInfo = TableSchema.read(
                database,
                "episode_download"
            )
            if (episodeDownloadInfo != existingEpisodeDownloadInfo) {
                return EpisodeQueryCall(
                    false,
                    "episode_download(com.talvatro.tianju.bean.EpisodeDownloadEntity).\n"
                            + " Expected:\n" + episodeDownloadInfo + "\n"
                            + " Found:\n" + existingEpisodeDownloadInfo
                )
            }

            // Reached only when all four tables match; the null message marks success.
            return EpisodeQueryCall(true, null)
        }
    }
    // Kind 3 stores the request that execute sends through a RemoteService; api is not kept.
    constructor(api: ClientApi, request: RequestOptions) : this(3, request)
    // Kind 13 keeps the Context that findCredentialProvider reads.
    constructor(context: Context) : this(13, context)
    // Stores any object under a caller-chosen kind, with the arguments in reverse order to the
    // primary constructor.
    constructor(obj: Any?, kind: Int) : this(kind, obj)
    // flag is ignored and value stays null until something assigns it.
    constructor(kind: Int, flag: Boolean) : this(kind, null)
    // Kind 22 checks the TextView for null and then wraps it in a TextViewHelper, so value holds
    // the helper, not the raw view.
    constructor(view: TextView?) : this(22, null) {
        AppUtils.checkNotNull(view, "textView cannot be null")
        val strategy = TextViewHelper(view)
        value = strategy
    }
    // Kind 23 makes value the PickerParams that createPickerView later reads; the context and
    // listener are copied onto it before any dialog exists.
    constructor(context: Context, listener: OptionsSelectListener) : this(23, null) {
        val  instance = PickerParams(1)
        this.value = instance
        instance.context = context
        instance.selectListener = listener
    }

    /**
     * 构造方法
     *
     * @param kind 当前类型
     */
    constructor(kind: Int) : this(kind, null) {
        // Chooses the container by kind. 16 gives the Bundle used by putLong2, putString and
        // putBitmap, 1 the ProductCodeWriter that encode delegates to, and 2 an eight-byte buffer,
        // exactly one Long, for updateDigest. 8 gives an ArrayList, and any other kind, including
        // 0 from getInstance, a LinkedList.
        value = if (kind == 16) {
            Bundle()
        } else if (kind == 1) {
            ProductCodeWriter(0)
        } else if (kind == 2) {
            ByteBuffer.allocate(8)
        } else if (kind != 8) {
            LinkedList<Any>()
        } else {
            ArrayList<Any>()
        }
    }

    // Kind 4 builds a render node with a blur of the same radius on both axes. CLAMP repeats edge
    // pixels beyond the bounds; RenderEffect.createBlurEffect exists only from Android 12 (API
    // 31).
    constructor(radius: Float) : this(4, null){
        val node = NodeFactory.newNode()
        NodeEffects.setRenderEffect(
            node,
            RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
        )

        value = node
    }


    /**
     * 通过远程服务发送请求
     *
     * @param client 服务客户端
     * @param source 结果回调
     */
    override fun execute(client: Any?, source: Any?) {
        // Kind 3 sends through a RemoteService and lets a callback deliver the result; every other
        // kind sends through an ApiProxy binder and completes the result at once.
        when (kind) {
            3 -> {
                val serviceClient = client as ServiceClient
                val resultSource = source as ResultSource
                // The ResultCallback wraps resultSource and goes into the parcel as a binder, so
                // the remote side answers through it; this branch sets no result itself.
                val callback = ResultCallback(resultSource, 1)
                val service: BaseProxy = serviceClient.q() as RemoteService
                val request = value as RequestOptions
                DateUtil.checkNotNull(request)
                // The parcel comes from the proxy and receives the callback binder before the
                // request, so the receiver must read them in that order.
                val parcel = service.obtainData()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                // Sent with transaction code 1.
                service.transactOneway(parcel, 1)
            }
            else -> {
                // Any kind other than 3 takes this path, so value must be a ParcelRequest or null
                // and client an ApiClient.
                val apiClient = client as ApiClient
                val resultSource = source as ResultSource
                val service: BaseProxy = apiClient.q() as ApiProxy
                val parcel = Parcel.obtain()
                // The interface token goes first so the receiving stub can check the descriptor
                // before reading any data.
                parcel.writeInterfaceToken(service.descriptor)
                val request = value as ParcelRequest?
                if (request == null) {
                    // A leading 0 marks an absent request and a 1 a present one, so the reader
                    // knows whether a Parcelable follows.
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    request.writeToParcel(parcel, 0)
                }
                try {
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting and no
                    // reply parcel is needed, hence the null.
                    service.binder.transact(1, parcel, null, 1)
                } finally {
                    // Recycled in finally so the pooled parcel goes back even when transact
                    // throws.
                    parcel.recycle()
                }
                // Completes the result with null right after sending, without any answer from the
                // remote side; if transact threw, this line is not reached.
                resultSource.setResult(null)
            }
        }
    }


    // Builds the options dialog from the PickerParams held by a kind 23 instance. It inflates
    // either the default top bar or a caller layout into the content container, then gathers the
    // three wheels into a PopupManager. The same text, divider, spacing, colour and label settings
    // go to each wheel, and the configured dialog is returned without being shown.
    fun createPickerView(): OptionsDialog {
        val params = value as PickerParams
        val optionsDialog = OptionsDialog(params.context, 0)
        optionsDialog.params = params

        val context = params.context

        optionsDialog.initViews()

        val optionsDialogContext = optionsDialog.context

        // Both slide animations are loaded from the dialog's own context.
        optionsDialog.inAnim = AnimationUtils.loadAnimation(optionsDialogContext, R.anim.pickerview_slide_in_bottom)
        optionsDialog.outAnim = AnimationUtils.loadAnimation(optionsDialogContext, R.anim.pickerview_slide_out_bottom)

        val pickerViewParams = optionsDialog.params.customListener
        // Without a customListener the default layout is inflated and its top bar styled here.
        // That layout must contain tvTitle, rv_topbar, btnSubmit and btnCancel, or the calls below
        // fail on a null view.
        if (pickerViewParams == null) {
            LayoutInflater.from(context).inflate(optionsDialog.params.layoutRes, optionsDialog.contentContainer)
            val tvTitle = optionsDialog.contentContainer.findViewById<TextView>(R.id.tvTitle)
            val rv_topbar = optionsDialog.contentContainer.findViewById<RelativeLayout>(R.id.rv_topbar)
            val btnSubmit = optionsDialog.contentContainer.findViewById<Button>(R.id.btnSubmit)
            val btnCancel = optionsDialog.contentContainer.findViewById<Button>(R.id.btnCancel)
            // Both buttons share one click listener, the dialog, and differ only in these tags.
            btnSubmit.tag = "submit"
            btnCancel.tag = "cancel"
            btnSubmit.setOnClickListener(optionsDialog)
            btnCancel.setOnClickListener(optionsDialog)

            // TextUtils.isEmpty(null) is true, so the button labels always come from the string
            // resources and the title is always empty.
            btnSubmit.text = if (TextUtils.isEmpty(null)) context.resources.getString(
                R.string.pickerview_submit) else null

            btnCancel.text = if (TextUtils.isEmpty(null)) context.resources.getString(
                R.string.pickerview_cancel) else null

            tvTitle.text = if (TextUtils.isEmpty(null)) "" else null

            // Colours and sizes for the top bar are fixed values, not read from params.
            btnSubmit.setTextColor(-16417281)

            btnCancel.setTextColor(-16417281)

            tvTitle.setTextColor(-16777216)

            rv_topbar.setBackgroundColor(-657931)

            btnSubmit.textSize = 17.0f

            btnCancel.textSize = 17.0f

            tvTitle.textSize = 18.0f

        } else {
            // With a customListener the inflated layout goes to it instead, and none of the
            // default top-bar styling applies. The layout still needs the optionspicker container
            // with the three wheels.
            pickerViewParams.customLayout(LayoutInflater.from(context).inflate(optionsDialog.params.layoutRes, optionsDialog.contentContainer))
        }
        // The wheels are looked up inside the optionspicker container.
        val wheelOptions = optionsDialog.contentContainer.findViewById<LinearLayout>(R.id.optionspicker)
        wheelOptions.setBackgroundColor(-1)

        val pickerOptions = PopupManager()
        // restoreItem false makes updateOptions keep the second wheel's position, clamped to the
        // new list, instead of resetting it to 0.
        pickerOptions.restoreItem = false

        pickerOptions.wheel1 = wheelOptions.findViewById<WheelView>(R.id.options1)
        pickerOptions.wheel2 = wheelOptions.findViewById<WheelView>(R.id.options2)
        pickerOptions.wheel3 = wheelOptions.findViewById<WheelView>(R.id.options3)

        // wheelHolder must be set here because every following step reads the wheels back through
        // it.
        optionsDialog.wheelHolder = pickerOptions

        // 18 becomes the text size of all three wheels.
        val number = 18
        ((optionsDialog.wheelHolder as PopupManager).wheel1 as WheelView).setTextSize(number.toFloat())
        ((optionsDialog.wheelHolder as PopupManager).wheel2 as WheelView).setTextSize(number.toFloat())
        ((optionsDialog.wheelHolder as PopupManager).wheel3 as WheelView).setTextSize(number.toFloat())

        ((optionsDialog.wheelHolder as PopupManager).wheel1 as WheelView).setItemsVisibleCount(optionsDialog.params.itemsVisibleCount)
        ((optionsDialog.wheelHolder as PopupManager).wheel2 as WheelView).setItemsVisibleCount(optionsDialog.params.itemsVisibleCount)
        ((optionsDialog.wheelHolder as PopupManager).wheel3 as WheelView).setItemsVisibleCount(optionsDialog.params.itemsVisibleCount)


        ((optionsDialog.wheelHolder as PopupManager).wheel1 as WheelView).setAlphaGradient(false)
        ((optionsDialog.wheelHolder as PopupManager).wheel2 as WheelView).setAlphaGradient(false)
        ((optionsDialog.wheelHolder as PopupManager).wheel3 as WheelView).setAlphaGradient(false)

        val windowManager = optionsDialog.wheelHolder as PopupManager

        (windowManager.wheel1 as WheelView).setTextXOffset(0)
        (windowManager.wheel2 as WheelView).setTextXOffset(0)
        (windowManager.wheel3 as WheelView).setTextXOffset(0)

        val wheelOptionsContainer = optionsDialog.wheelHolder as PopupManager

        (wheelOptionsContainer.wheel1 as WheelView).setCyclic(false)
        (wheelOptionsContainer.wheel2 as WheelView).setCyclic(false)
        (wheelOptionsContainer.wheel3 as WheelView).setCyclic(false)

        val typefaceResult = optionsDialog.wheelHolder as PopupManager
        val typeface = optionsDialog.params.typeface

        (typefaceResult.wheel1 as WheelView).setTypeface(typeface)
        (typefaceResult.wheel2 as WheelView).setTypeface(typeface)
        (typefaceResult.wheel3 as WheelView).setTypeface(typeface)

        // When params.cancelable is true, the dialog's touch listener goes on the root view found
        // in dialogView; otherwise any earlier listener is removed. Nothing happens when
        // dialogView is null.
        val touchResult = optionsDialog.params.cancelable

        val decorView = optionsDialog.dialogView

        if (decorView != null) {
            val rootView = decorView.findViewById<View>(2131297077)

            if (touchResult) {
                rootView.setOnTouchListener(optionsDialog.touchListener)
            } else {
                rootView.setOnTouchListener(null)
            }
        }

        val dividerColorResult = optionsDialog.wheelHolder as PopupManager
        val dividerColor = optionsDialog.params.dividerColor

        (dividerColorResult.wheel1 as WheelView).setDividerColor(dividerColor)
        (dividerColorResult.wheel2 as WheelView).setDividerColor(dividerColor)
        (dividerColorResult.wheel3 as WheelView).setDividerColor(dividerColor)

        val dividerTypeResult = optionsDialog.wheelHolder as PopupManager
        val dividerType = optionsDialog.params.dividerType

        (dividerTypeResult.wheel1 as WheelView).setDividerType(dividerType)
        (dividerTypeResult.wheel2 as WheelView).setDividerType(dividerType)
        (dividerTypeResult.wheel3 as WheelView).setDividerType(dividerType)

        val lineSpacingMultiplierResult = optionsDialog.wheelHolder as PopupManager
        val lineSpacingMultiplier = 1.6f

        (lineSpacingMultiplierResult.wheel1 as WheelView).setLineSpacingMultiplier(lineSpacingMultiplier)
        (lineSpacingMultiplierResult.wheel2 as WheelView).setLineSpacingMultiplier(lineSpacingMultiplier)
        (lineSpacingMultiplierResult.wheel3 as WheelView).setLineSpacingMultiplier(lineSpacingMultiplier)

        val optionsSelectChangeListener = optionsDialog.wheelHolder as PopupManager
        // Separate fixed colours are set for items away from the centre and, below, for the centre
        // item of each wheel.
        val textColorOutResult = -5723992

        (optionsSelectChangeListener.wheel1 as WheelView).setTextColorOut(textColorOutResult)
        (optionsSelectChangeListener.wheel2 as WheelView).setTextColorOut(textColorOutResult)
        (optionsSelectChangeListener.wheel3 as WheelView).setTextColorOut(textColorOutResult)

        val lineSpacingMultiplierResult2 = optionsDialog.wheelHolder as PopupManager
        val textColorCenterResult = -14013910

        (lineSpacingMultiplierResult2.wheel1 as WheelView).setTextColorCenter(textColorCenterResult)
        (lineSpacingMultiplierResult2.wheel2 as WheelView).setTextColorCenter(textColorCenterResult)
        (lineSpacingMultiplierResult2.wheel3 as WheelView).setTextColorCenter(textColorCenterResult)

        // The centerLabel flag from params is copied onto each of the three wheels.
        val isCenterLabelResult = optionsDialog.params.centerLabel

        ((optionsDialog.wheelHolder as PopupManager).wheel1 as WheelView).g = isCenterLabelResult
        ((optionsDialog.wheelHolder as PopupManager).wheel2 as WheelView).g = isCenterLabelResult
        ((optionsDialog.wheelHolder as PopupManager).wheel3 as WheelView).g = isCenterLabelResult

        return optionsDialog
    }


    /**
     * 获取View
     *
     * @return View
     */
    override fun getView(): View {
        // Requires value to have been stored as a ConstraintLayout, for example through the (obj,
        // kind) constructor.
        return value as ConstraintLayout
    }

    /**
     * 计算摘要值
     *
     * @param bytes  字节数组
     * @param messageDigest 消息摘要对象
     */
    override fun updateDigest(bytes: ByteArray, param: Any, messageDigest: MessageDigest) {
        // param must be a Long. The bytes go into the digest first and then the eight bytes of
        // that Long; for 1L the digest sees the bytes followed by seven zero bytes and a 1, as
        // ByteBuffer is big-endian by default.
        val longValue: Long = param as Long
        messageDigest.update(bytes)
        // The shared buffer is locked so two threads cannot interleave rewinding and filling it.
        // The position is rewound to 0 first; otherwise the second putLong would find no room and
        // throw BufferOverflowException.
        synchronized(value as ByteBuffer) {
            (value as ByteBuffer as Buffer).position(0)
            messageDigest.update((value as ByteBuffer).putLong(longValue).array())
        }

    }

    /**
     * 编码字符串
     *
     * @param str     要编码的字符串
     * @param format 格式，只支持 UPC-A (15)
     * @param width  生成图像的可选渲染宽度
     * @param height 生成图像的可选渲染高度
     * @return [BarcodeMatrix]
     */
    override fun encode(
        str: String?,
        format: Int,
        width: Int,
        height: Int,
        hints: EnumMap<*, *>?
    ): BarcodeMatrix {
        // Only format 15 is accepted; any other value throws before value is used.
        if (format != 15) {
            throw IllegalArgumentException(
                "Can only encode UPC-A, but got " + kotlin.collections.a_2.x(
                    format
                )
            )
        }
        // The leading 0 makes the input one character longer, so a 12-digit code becomes 13
        // characters. The ProductCodeWriter from kind 1 then encodes that string with format 8.
        val strNew = "0".plus(str)

        return (value as ProductCodeWriter).encode(strNew, 8, width, height, hints)
    }

    /**
     * 应用插入
     *
     * @param view   当前View
     * @param insets 安全距离（刘海） 状态栏
     * @return [WindowInsets2]
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsets2?): WindowInsets2? {
        // value must be the AppBarLayout. The insets are kept only when it fits system windows;
        // otherwise the stored value becomes null.
        val appbar=value as AppBarLayout
        var lastWindowInsets: WindowInsets2? = null
        if (appbar.fitsSystemWindows) {
            lastWindowInsets = insets
        }
        // State changes and a layout request happen only when the stored insets differ, so an
        // identical dispatch causes no extra layout pass.
        if (!Objects.equals(appbar.g, lastWindowInsets)) {
            appbar.g = lastWindowInsets
            // Drawing is enabled only while appbar.v is non-null and topInset is positive.
            appbar.setWillNotDraw(!(appbar.v != null && appbar.topInset > 0))
            appbar.requestLayout()
        }
        // The incoming insets are returned unchanged whether or not they were stored.
        return insets
    }



    // Requires the LinkedList that the single-argument constructor creates, as for getInstance. An
    // empty list yields a new ConfigHolder that is not added to the list, so changes made to it
    // are lost.
    val lastEntry: ConfigHolder
        get() {
            val values = (value as LinkedList<ConfigHolder>)
            return if (values.size > 0) values.last else ConfigHolder()
        }

    /**
     * 更新 图片的集合
     *
     * @param images 已经选中的图片
     */
    override fun setImages(images: Any?) {

        // images must be a list of Uri or null, and value must be a SelectorPage.
        val selectImages = images as List<Uri>?
        val this2 = value as SelectorPage

        // A null or empty list reports no selection and adds nothing.
        if (selectImages == null || selectImages.size == 0) {

            this2.onNoSelection()
            return
        } else {
            val size = selectImages.size
            for (i in 0 until size) {
                // Each Uri string becomes a media item, whose path is set to either its own path
                // or its originalPath depending on AppUtils.usePrimaryPath().
                val imgItem = this2.createMedia(selectImages[i].toString())

                val resourceProvider = if (AppUtils.usePrimaryPath()) {
                    imgItem.path
                } else {
                    imgItem.originalPath
                }
                imgItem.path = resourceProvider
                val data = this2.config.selectedResult
                // Items are appended to config.selectedResult without clearing it first, so
                // earlier entries stay.
                data.add(imgItem)

            }
            // Dispatched once after all items are added, not once per item.
            this2.dispatchSelection()
        }
    }

    // value must be the FeedbackActivity. selectedResults receives every item of result, while
    // selectedImages is cleared and rebuilt with at most three displayable paths.
    override fun updateImages(result: ArrayList<*>) {
        val activity =value as FeedbackActivity

        // 更新选中的图片列表（保留所有选中的图片用于显示选中状态）
        activity.selectedResults.clear()
        @Suppress("UNCHECKED_CAST")
        activity.selectedResults.addAll(result as Collection<MediaItem>)
        activity.selectedImages.clear()

        val iterator = result.iterator()
        while (true) {
            val hasNext = iterator.hasNext()
            val list = activity.selectedImages
            if (!hasNext) {
                break
            }

            // Null items are skipped. preferredPath is used whenever it is non-null, even when
            // blank, in which case the item is dropped; path is tried only when preferredPath is
            // null.
            val a = iterator.next() as MediaItem?

            val e1: String? = a?.preferredPath ?: a?.path

            // selectedImages is rebuilt from result on each call, so only the first 3 valid
            // results are kept. For example, with 4 valid results, 3 are added.
            if (e1 != null && !e1.isBlank() && list.size < 3) {
                list.add(FeedbackImageItem(e1))
            }
        }
        // The adapter gets a separate snapshot list, not selectedImages itself.
        val listNew = activity.selectedImages.toList()
        // The adapter is read from imageAdapter.value and must be an ImageSelectAdapter.
        val adapter = activity.imageAdapter.value as ImageSelectAdapter
        adapter.submitImages(listNew)
    }

    /**
     * 缩放
     *
     * @param scaleFactor 缩放因子
     * @param focusX      聚焦点X
     * @param focusY      立足点Y
     * @param translateX  偏移X
     * @param translateY  偏移Y
     */
    fun zoomAndPan(scaleFactor: Float, focusX: Float, focusY: Float, translateX: Float, translateY: Float) {

        // value must be a ZoomController. Zooming in runs only below maxScale, zooming out at any
        // scale: with maxScale 3 and scale 3, factor 1.2 is ignored but 0.8 applies. The check
        // uses the scale before this step, so 2.9 times 1.2 ends at 3.48. When the step is
        // ignored, the translation is skipped too.
        val this2 = value as ZoomController
        if (this2.getScale() < this2.maxScale || scaleFactor < 1.0f) {
            // 缩放
            this2.extraMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
            // 位移
            this2.extraMatrix.postTranslate(translateX, translateY)

            // Applied after both post-operations, so the scale around the focus point comes before
            // the pan.
            this2.applyMatrix()
        }
    }


    /**
     * 执行协程
     *
     * @param handler 处理程序
     */
    override suspend fun runSuspend(handler: EventHandler) {
        // value must be a suspend function taking a ClickHandler, which wraps the handler with the
        // caller's coroutine context.
        val handlerInstance = (value as suspend (ClickHandler) -> Unit)
        val clickHandlerImpl = ClickHandler(handler, coroutineContext)
        try {
            handlerInstance(clickHandlerImpl)
        } finally {
            // Runs in finally, so the release happens whether the function returns, throws or is
            // cancelled.
            clickHandlerImpl.releaseIntercepted()
        }

    }

    // type must be an IntArray of positions, handled together with the DismissAction held in
    // value.
    override fun notifyItemsMoved(type: Any?) {
        val array = type as IntArray
        DismissAction.handlePositions(value as DismissAction, array)
    }

    // Runs the PreviewPage callback if one is set; otherwise does nothing.
    override fun cancelPending() {
        val handler = (value as PreviewPage).callback
        if (handler != null) {
            handler.run()
        }

    }

    // value must be a parameterized Type whose first argument is a Class; an empty EnumSet of that
    // class is returned. For EnumSet<TimeUnit> the result is EnumSet.noneOf(TimeUnit::class.java).
    // A raw type, or a first argument that is itself generic or a wildcard, throws l_2 with the
    // message and 8.
    override fun q(): Any {
        val type: Type = value as Type
        if (type  is ParameterizedType) {
            val paramType = type  as ParameterizedType
            val args: Array<Type> = paramType.actualTypeArguments
            val t: Type = args[0]
            return if (t is Class<*>) {
                EnumSet.noneOf(t as Class<Nothing>)
            } else {
                throw l_2("Invalid EnumSet type: " + type.toString(), 8)
            }
        } else {
            throw l_2("Invalid EnumSet type: " + type.toString(), 8)
        }

    }

    // value must be the PopupManager; index selects which sub-list of secondItems feeds the second
    // wheel.
    override fun updateOptions(index: Int) {

       val controller = value as PopupManager

        // Nothing happens when secondItems is null.
        if ((controller.secondItems as List<Any>?) != null) {
            var currentItem: Int
            // With restoreItem false the second wheel keeps its position unless it is at or past
            // the last index of the new sub-list, where it becomes that last index: position 5
            // with three items becomes 2. With restoreItem true it goes back to 0.
            if (!controller.restoreItem) {
                currentItem = (controller.wheel2 as WheelView).currentItem
                val maxShowCount = (controller.secondItems as List<*>).get(index) as List<*>
                if (currentItem >=  maxShowCount.size - 1) {
                    val maxShowCount2 = (controller.secondItems as List<*>).get(index) as List<*>
                    currentItem = maxShowCount2.size - 1
                }
            } else {
                currentItem = 0
            }
            // The new adapter replaces the old one before the position is set, so the position
            // refers to the new items.
            val arrayWheelAdapter2 = TaggedHolder((controller.secondItems as List<Any>).get(index) as List<*>?, 24)
            (controller.wheel2 as WheelView).setAdapter(arrayWheelAdapter2)
            (controller.wheel2 as WheelView).setCurrentItem(currentItem)
            // When thirdItems exists, secondListener receives the second wheel's new position so
            // the change passes on to the next level.
            if ((controller.thirdItems as List<Any>?) != null) {
                (controller.secondListener as OptionsLinkListener).updateOptions(currentItem)
            }
        }

    }

    // MediaMetadataCompat.c maps known keys to a type code. A known key accepts a Long only when
    // its code is 0, and keys absent from the map pass unchecked.
    fun putLong2(number: Long, key: String?) {
        val metadataCompat = MediaMetadataCompat.c
        if (metadataCompat.containsKey(key) && (metadataCompat.getOrDefault(key, null) as Int) != 0) {
            throw IllegalArgumentException(
                "The " + key + " key cannot be used to put a long")
        }
        (value as Bundle).putLong(key, number)
    }

    // Known keys need code 1 here; the text is stored as a CharSequence.
    fun putString(key: String?, text: String?) {
        val metadataCompat = MediaMetadataCompat.c

        if (metadataCompat.containsKey(key) && (metadataCompat.getOrDefault(key, null) as Int) != 1) {
            throw IllegalArgumentException(
                "The " + key + " key cannot be used to put a String")
        }
        (value as Bundle).putCharSequence(key, text)


    }
    // Known keys need code 2 here; the Bitmap is stored as a Parcelable.
    fun putBitmap(key: String?, bitmap: Bitmap?) {
        val metadataCompat = MediaMetadataCompat.c
        if (metadataCompat.containsKey(key) && (metadataCompat.getOrDefault(key, null) as Int) != 2) {
            throw IllegalArgumentException(
                "The " + key + " key cannot be used to put a Bitmap")
        }
        (value as Bundle).putParcelable(key, bitmap)
    }

    // Builds the credential provider that this app's own services declare in their metadata. Each
    // value under the credentials provider key is a class name, built through its Context
    // constructor. The one available provider is returned; no names, no available provider or a
    // second available one gives null.
    fun findCredentialProvider(): CredentialProvider? {
        val ctx = value as Context
        // GET_SERVICES fills in the services array, and GET_META_DATA fills in each service's
        // metaData.
        val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName,
            PackageManager.GET_META_DATA or PackageManager.GET_SERVICES)
        val providerClassNames = ArrayList<String>()
        // Only services whose metadata holds a string under this key add a class name.
        packageInfo
            .services
            ?.forEach { service ->
                service.metaData?.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                    ?.let {
                        providerClassNames.add(it)
                    }
            }
        providerClassNames
            .takeIf { it.isNotEmpty() }
            ?.let { classNames ->
                var providerOemActive: CredentialProvider? = null
                for (name in classNames) {
                    // Classes that are missing, lack a Context constructor, fail to build or are
                    // not a CredentialProvider end in the catch and are skipped.
                    try {
                        val nullableCp = Class.forName(name).getConstructor(Context::class.java)
                            .newInstance(ctx) as CredentialProvider
                        if (!nullableCp.isAvailableOnDevice()) {
                            continue
                        }
                        // The first available provider is kept, and the loop goes on to check the
                        // rest.
                        if (providerOemActive == null) {
                            providerOemActive = nullableCp
                            continue
                        }
                        // Reaching this point means a second available provider exists, so the
                        // message is logged and null returned at once. Names A and B both
                        // available give null; A failing and B available gives B.
                        Log.i("CredProviderFactory", "Only one active OEM " +
                                "CredentialProvider allowed")
                    } catch (e: Throwable) {
                        continue // just skip in failure
                    }
                    // more than one active provider: none is used
                    return null
                }
                return providerOemActive
            }
        // Reached when no service declares the key.
        return null
    }



}
