/*
 * Stores each user's episode download rows and reads them back as DownloadTask objects. A write
 * goes through saveEpisode on the single-thread executor. It first fills blanks in the incoming
 * task from metadata indexed by saveMeta, then builds an entity and merges it with any row already
 * stored under the same user, episode key and quality before insert-or-replace. Most calls submit
 * their DAO work to that executor and block until it returns, so database access is serialized but
 * the caller still waits. refreshRecentWatchInfo and the filter, merge and mapping helpers run on
 * whatever thread calls them.
 */
package app.download

import com.talvatro.tianju.db.EpisodeDownloadDao
import app.event.model.EpisodeDownloadEntity
import app.event.model.EpisodeWatchRecordEntity
import app.download2.DownloadStatus
import app.download2.DownloadTask
import app.download2.DownloadTaskInfo
import app.lazy.ServiceLocator
import history.Prefs as UserPrefs
import app.util4.ProcessReaderTask
import app.util4.AppUtils
import app.util4.toEpisodeInfo

import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * 剧集维度的下载存储。
 *
 * - 直接把下载任务持久化到剧集下载表
 * - 按剧集筛选下载记录、统计已下载剧集
 * - 统一按当前用户隔离数据
 */
object EpisodeDownloadStore {
    /**
     * One worker thread runs each block passed to runOnExecutor in submission order. Saves and
     * queries that go through runOnExecutor therefore never overlap on the DAO.
     */
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(0))
    /**
     * Holds metadata from saveMeta keyed by episode id. findCachedRecord checks it first, and
     * again with the resolved episode key. saveMeta writes on the caller's thread while
     * saveEpisode reads on the executor thread.
     */
    private val cacheById = java.util.concurrent.ConcurrentHashMap<String, DownloadTaskInfo>()
    /**
     * Holds metadata keyed by video id. findCachedRecord checks it second, and again with the
     * resolved episode key.
     */
    private val cacheByAlias = java.util.concurrent.ConcurrentHashMap<String, DownloadTaskInfo>()
    /**
     * Holds metadata keyed by series id and is the last fallback. A hit here can therefore be a
     * record saved for a different episode of the same series.
     */
    private val cacheBySeriesId = java.util.concurrent.ConcurrentHashMap<String, DownloadTaskInfo>()
    /**
     * downStatus values counted as still active. 4 comes from COMPLETE and counts
     * as completed in isDownloadCompleted. 5 is outside this set.
     */
    val activeDownStatuses = setOf(0, 1, 2, 3)

    /**
     * Returns without saving when no user is set. Otherwise it waits for saveEpisode on the
     * executor and discards the returned row id. The passed task is changed in place by mergeInfo.
     */
    fun upsertEpisodeInfo(info: DownloadTask) {
        val userId = getCurrentUserId()
        if (userId.isEmpty()) {
            return
        }
        runOnExecutor {
            saveEpisode(info, userId)
        }
    }

    /**
     * Returns the current user's rows accepted by matchesFilter, converted to DownloadTask. The
     * cast holds because mapAll always returns a List.
     */
    fun listBySeries(seriesId: String, seriesTitle: String, contentType: String): List<DownloadTask> {
        val currentUserId = getCurrentUserId()
        if (currentUserId.isEmpty()) {
            return emptyList()
        }
        return runOnExecutor {
            mapAll(
                filterDownloads(
                    userId = currentUserId,
                    seriesId = seriesId,
                    seriesTitle = seriesTitle,
                    contentType = contentType
                )
            )
        } as List<DownloadTask>
    }

    /**
     * Returns episodeId itself when any row of the current user has exactly that id, and null
     * otherwise. In effect it is an existence check. A blank id returns null without a query.
     */
    fun findEpisodeKey(episodeId: String): String? {
        val currentUserId = getCurrentUserId()
        if (currentUserId.isEmpty() || episodeId.isBlank()) {
            return null
        }
        return runOnExecutor {
            getDao().listByUser(currentUserId).firstOrNull { it.episodeId == episodeId }?.episodeId
        } as String?
    }

    /**
     * Raises stored watch progress from a watch record and never lowers it. It uses record.userId
     * rather than the current user, and runs the DAO calls on the calling thread, not the
     * executor.
     */
    fun refreshRecentWatchInfo(record: EpisodeWatchRecordEntity) {
        val dao = getDao()
        val entities = dao.findByUserAndEpisode(record.userId, record.episodeId)
        for (item in entities) {
            val itemUserId = item.userId
            val itemEpisodeId = item.episodeId
            val itemSeriesId = item.seriesId
            val recordSeriesId = record.seriesId
            val userMatched = itemUserId == record.userId
            val episodeMatched = itemEpisodeId == record.episodeId
            if (!userMatched) {
                continue
            }
            if (!episodeMatched) {
                continue
            }
            // A row without a series id is accepted. A row with one must equal the record's series
            // id.
            val validSeries = itemSeriesId.isBlank() || itemSeriesId == recordSeriesId
            if (!validSeries) {
                continue
            }
            // Rows with content type "broadcast_drama" are never updated here.
            val isBroadcast = item.contentType == "broadcast_drama"
            if (isBroadcast) {
                continue
            }
            // A watch time of zero or less carries no progress, so the row is left alone.
            val durationSeconds = record.watchDurationSec
            val durationValid = durationSeconds > 0
            if (!durationValid) {
                continue
            }
            // Example: stored 200s and recorded 300s give 300s. With a total of 1200s, the percent
            // is 300*100/1200 = 25. With 5s watched, the percent is 500/1200 = 0, which is raised
            // to 1.
            val mergedDuration = max(item.watchDurationSec, durationSeconds)
            val totalDuration = item.durationSec
            // 观看进度百分比，限制在 1..100
            val computedPercent = if (totalDuration > 0L) {
                ((mergedDuration * 100L) / totalDuration).coerceIn(1L, 100L).toInt()
            } else {
                // An unknown total length yields 0, so the max below keeps the row's existing
                // percent.
                0
            }
            // Example: a stored 30% and a computed 25% stay 30%. Progress only ever grows.
            val mergedPercent = max(item.watchPercent, computedPercent).coerceIn(0, 100)
            // Skips the write when neither value rose.
            val changed = mergedPercent != item.watchPercent || mergedDuration != item.watchDurationSec
            if (!changed) {
                continue
            }
            val newItem = item.copy(
                watchPercent = mergedPercent,
                watchDurationSec = mergedDuration
            )
            // Writes only the two progress fields, identified by user, episode and quality.
            dao.updateWatchProgressByEpisode(
                userId = newItem.userId,
                episodeId = newItem.episodeId,
                quality = newItem.quality,
                watchDurationSec = newItem.watchDurationSec,
                watchPercent = newItem.watchPercent
            )
        }
    }

    /**
     * An empty id list returns 0 without touching the executor.
     */
    fun countDownloaded(episodeIds: List<String>): Int {
        val currentUserId = getCurrentUserId()
        if (currentUserId.isEmpty() || episodeIds.isEmpty()) {
            return 0
        }
        return runOnExecutor {
            getDao().countDownloaded(currentUserId, episodeIds)
        } as Int
    }

    /**
     * Loads every row of userId and filters in memory. It runs on the calling thread, and
     * listBySeries calls it from inside the executor.
     */
    fun filterDownloads(
        userId: String,
        seriesId: String,
        seriesTitle: String,
        contentType: String
    ): List<EpisodeDownloadEntity> {
        val userEntities = getDao().listByUser(userId)
        val filtered = ArrayList<EpisodeDownloadEntity>()
        for (entity in userEntities) {
            val matched = matchesFilter(
                entity = entity,
                seriesId = seriesId,
                seriesTitle = seriesTitle,
                contentType = contentType
            )
            if (matched) {
                filtered.add(entity)
            }
        }
        return filtered
    }

    /**
     * A non-empty seriesId decides alone. Otherwise the title must be non-empty and equal, and
     * contentType must match unless it is empty. Example: seriesId "", title "A", type "" accepts
     * every row titled "A". With both seriesId and title empty, nothing matches.
     */
    fun matchesFilter(
        entity: EpisodeDownloadEntity,
        seriesId: String,
        seriesTitle: String,
        contentType: String
    ): Boolean {
        // 有剧集 ID 时只按剧集 ID 匹配
        if (seriesId.isNotEmpty()) {
            return entity.seriesId == seriesId
        }
        val titleFilterEnabled = seriesTitle.isNotEmpty()
        val titleMatched = entity.seriesTitle == seriesTitle
        val contentTypeMatched = contentType.isEmpty() || entity.contentType == contentType
        if (!titleFilterEnabled) {
            return false
        }
        if (!titleMatched) {
            return false
        }
        if (!contentTypeMatched) {
            return false
        }
        return true
    }

    /**
     * Status 4 counts as done without checking the disk. Any other status needs a non-empty file
     * at filePath, and then either progress of at least 100 or a file at least as long as
     * fileSize.
     */
    fun isDownloadCompleted(entity: EpisodeDownloadEntity): Boolean {
        if (entity.downStatus == 4) {
            return true
        }
        val filePath = entity.filePath
        val hasLocalPath = filePath.isNotBlank()
        if (!hasLocalPath) {
            return false
        }
        val file = File(filePath)
        if (!file.exists()) {
            return false
        }
        val fileLength = file.length()
        if (fileLength <= 0L) {
            return false
        }
        // Reaching here means the file exists and is non-empty.
        val progressCompleted = entity.downProgress >= 100
        if (progressCompleted) {
            return true
        }
        val expectedFileSize = entity.fileSize
        if (expectedFileSize <= 0L) {
            return false
        }
        // Example: fileSize 5000 with a 5000-byte file gives true. A fileSize of 0 already
        // returned false above.
        return fileLength >= expectedFileSize
    }

    /**
     * Stores the entity as given, including its own userId. The current user only gates whether
     * the write happens.
     */
    fun updateProgress(entity: EpisodeDownloadEntity) {
        val userId = getCurrentUserId()
        if (userId.isEmpty()) {
            return
        }
        runOnExecutor {
            getDao().insertOrReplace(entity)
        }
    }

    /**
     * Must run on the executor so that its read-merge-write sequence is not interleaved with
     * another save. Returns the id from insertOrReplace.
     */
    fun saveEpisode(info: DownloadTask, userId: String): Long {
        // Runs first because the lookup and resolveEpisodeKey below must see the fields it fills
        // in.
        mergeInfo(info)
        val existingInfo = findCachedRecord(info)
        val episodeKey = AppUtils.resolveEpisodeKey(info)
        val quality = info.quality.orEmpty()
        val seriesId = info.seriesId.orEmpty()
        val videoId = info.videoId.orEmpty()
        val seriesTitle = info.seriesTitle.orEmpty()
        // Falls back to the episode cover when the task has no series cover.
        var seriesCoverCandidate = info.seriesCoverUrl.orEmpty()
        if (seriesCoverCandidate.isEmpty()) {
            seriesCoverCandidate = info.episodeCoverUrl.orEmpty()
        }
        val seriesCoverUrl = seriesCoverCandidate
        val episodeTitle = info.episodeTitle.orEmpty()
        val episodeNumber = info.episodeNumber
        val episodeCoverUrl = info.episodeCoverUrl.orEmpty()
        val contentType = info.contentType.orEmpty()
        val format = info.format.orEmpty()
        val qualityIndex = info.qualityIndex
        val filePath = info.filePath.orEmpty()
        val fileSize = info.fileSize
        val durationSec = info.durationSec
        // Converts the task enum to the stored integer code.
        val downStatus = toEntityStatus(info.downloadStatus)
        val downProgress = info.downProgress
        val watchPercent = info.watchPercent
        val watchDurationSec = info.watchDurationSec
        val vidType = info.vidType
        val currentTimeCache = System.currentTimeMillis()
        val initialEntity = EpisodeDownloadEntity(
            userId = userId,
            episodeId = episodeKey,
            quality = quality,
            seriesId = seriesId,
            videoId = videoId,
            seriesTitle = seriesTitle,
            seriesCoverUrl = seriesCoverUrl,
            episodeTitle = episodeTitle,
            episodeNumber = episodeNumber,
            episodeCoverUrl = episodeCoverUrl,
            contentType = contentType,
            format = format,
            qualityIndex = qualityIndex,
            filePath = filePath,
            fileSize = fileSize,
            durationSec = durationSec,
            downStatus = downStatus,
            downProgress = downProgress,
            watchPercent = watchPercent,
            watchDurationSec = watchDurationSec,
            vidType = vidType,
            updatedAt = currentTimeCache
        )
        // Where cached metadata is non-blank, it wins over the task's values; episodeNumber wins
        // only when positive. Quality, file, status, progress and watch fields always come from
        // the task.
        val cachedEntity = if (existingInfo == null) {
            initialEntity
        } else {
            initialEntity.copy(
                seriesId = existingInfo.seriesId.orEmpty().ifBlank { seriesId },
                videoId = existingInfo.videoId.orEmpty().ifBlank { videoId },
                seriesTitle = existingInfo.seriesTitle.orEmpty().ifBlank { seriesTitle },
                seriesCoverUrl = existingInfo.seriesCoverUrl.orEmpty().ifBlank { seriesCoverUrl },
                episodeTitle = existingInfo.episodeTitle.orEmpty().ifBlank { episodeTitle },
                episodeNumber = existingInfo.episodeNumber.takeIf { it > 0 } ?: episodeNumber,
                contentType = existingInfo.contentType.orEmpty().ifBlank { contentType }
            )
        }
        // Looks up a stored row by user, resolved episode key and quality.
        val dbEntity = getDao().findByKey(userId, cachedEntity.episodeId, cachedEntity.quality)
        val targetEntity = if (dbEntity == null) {
            cachedEntity
        } else {
            // Merges with the stored row so that the stored series details and watch progress are
            // not lost.
            mergeRecords(cachedEntity, dbEntity)
        }
        // Replaces any stored row with the merged entity.
        val insertedId = getDao().insertOrReplace(targetEntity)
        return insertedId
    }

    /**
     * For the text fields and episode number, a non-blank incoming value wins and a blank one
     * keeps the existing value. Watch progress takes the maximum of the two. Every other field,
     * videoId included, comes from the incoming entity.
     */
    fun mergeRecords(
        incoming: EpisodeDownloadEntity,
        existing: EpisodeDownloadEntity
    ): EpisodeDownloadEntity {
        val mergedSeriesId = if (incoming.seriesId.isBlank()) {
            existing.seriesId
        } else {
            incoming.seriesId
        }
        val mergedSeriesTitle = if (incoming.seriesTitle.isBlank()) {
            existing.seriesTitle
        } else {
            incoming.seriesTitle
        }
        val mergedSeriesCoverUrl = if (incoming.seriesCoverUrl.isBlank()) {
            existing.seriesCoverUrl
        } else {
            incoming.seriesCoverUrl
        }
        val mergedEpisodeTitle = if (incoming.episodeTitle.isBlank()) {
            existing.episodeTitle
        } else {
            incoming.episodeTitle
        }
        val mergedContentType = if (incoming.contentType.isBlank()) {
            existing.contentType
        } else {
            incoming.contentType
        }
        val mergedEpisodeNumber = if (incoming.episodeNumber <= 0) {
            existing.episodeNumber
        } else {
            incoming.episodeNumber
        }
        val baseEntity = incoming.copy(
            seriesId = mergedSeriesId,
            seriesTitle = mergedSeriesTitle,
            seriesCoverUrl = mergedSeriesCoverUrl,
            episodeTitle = mergedEpisodeTitle,
            episodeNumber = mergedEpisodeNumber,
            contentType = mergedContentType
        )
        // Example: a fresh task with watchPercent 0 saved over a stored 40 keeps 40.
        val mergedEntity = baseEntity.copy(
            watchPercent = max(baseEntity.watchPercent, existing.watchPercent),
            watchDurationSec = max(baseEntity.watchDurationSec, existing.watchDurationSec)
        )
        return mergedEntity
    }

    /**
     * Changes info in place. Cached seriesTitle and episodeTitle overwrite the task's values
     * whenever they are non-blank. The other fields only fill values that are blank or, for
     * episodeNumber, zero or less.
     */
    fun mergeInfo(info: DownloadTask) {
        val record = findCachedRecord(info)
        if (record == null) {
            return
        }
        val chainId = record.seriesId
        val hasChainId = !chainId.isNullOrBlank()
        val currentSeriesId = info.seriesId
        val hasCurrentSeriesId = !currentSeriesId.isNullOrBlank()
        if (hasChainId && !hasCurrentSeriesId) {
            info.seriesId = record.seriesId
        }
        val localSeriesTitle = record.seriesTitle
        val hasLocalSeriesTitle = !localSeriesTitle.isNullOrBlank()
        if (hasLocalSeriesTitle) {
            info.seriesTitle = record.seriesTitle
        }
        val localCoverUrl = record.seriesCoverUrl
        val hasLocalCoverUrl = !localCoverUrl.isNullOrBlank()
        val currentSeriesCoverUrl = info.seriesCoverUrl
        val hasCurrentSeriesCoverUrl = !currentSeriesCoverUrl.isNullOrBlank()
        if (hasLocalCoverUrl && !hasCurrentSeriesCoverUrl) {
            info.seriesCoverUrl = record.seriesCoverUrl
        }
        // Copies the cached episode id into the task only when the task has none.
        val localVideoId = record.episodeId
        val hasLocalVideoId = !localVideoId.isNullOrBlank()
        val currentVideoId = info.episodeId
        val hasCurrentVideoId = !currentVideoId.isNullOrBlank()
        if (hasLocalVideoId && !hasCurrentVideoId) {
            info.episodeId = record.episodeId
        }
        val localContentType = record.contentType
        val hasLocalContentType = !localContentType.isNullOrBlank()
        val currentContentType = info.contentType
        val hasCurrentContentType = !currentContentType.isNullOrBlank()
        if (hasLocalContentType && !hasCurrentContentType) {
            info.contentType = record.contentType
        }
        val localEpisodeNumber = record.episodeNumber
        val hasLocalEpisodeNumber = localEpisodeNumber > 0
        val currentEpisodeNumber = info.episodeNumber
        val hasCurrentEpisodeNumber = currentEpisodeNumber > 0
        if (hasLocalEpisodeNumber && !hasCurrentEpisodeNumber) {
            info.episodeNumber = record.episodeNumber
        }
        val localTitle = record.episodeTitle
        val hasLocalTitle = !localTitle.isNullOrBlank()
        if (hasLocalTitle) {
            info.episodeTitle = record.episodeTitle
        }
    }

    /**
     * Lookup order is cacheById by info.episodeId, then cacheByAlias by info.videoId, then both maps by the
     * resolved episode key, then cacheBySeriesId by info.seriesId. The first hit wins, and the result is
     * null when nothing matches.
     */
    private fun findCachedRecord(info: DownloadTask): DownloadTaskInfo? {
        val infoId = info.episodeId
        val hasInfoId = !infoId.isNullOrBlank()
        if (hasInfoId) {
            val byId = cacheById[info.episodeId]
            if (byId != null) {
                return byId
            }
        }
        val manualId = info.videoId
        val hasManualId = !manualId.isNullOrBlank()
        if (hasManualId) {
            val byManualId = cacheByAlias[info.videoId]
            if (byManualId != null) {
                return byManualId
            }
        }
        val resolvedKey = AppUtils.resolveEpisodeKey(info)
        val keyAvailable = resolvedKey.isNotBlank()
        if (keyAvailable) {
            val byKey = cacheById[resolvedKey]
            if (byKey != null) {
                return byKey
            }
            val byAlias = cacheByAlias[resolvedKey]
            if (byAlias != null) {
                return byAlias
            }
        }
        val chainId = info.seriesId
        val hasChainId = !chainId.isNullOrBlank()
        if (hasChainId) {
            val bySeries = cacheBySeriesId[info.seriesId]
            if (bySeries != null) {
                return bySeries
            }
        }
        return null
    }

    /**
     * Counts the entities' seriesTitle values and returns the most frequent non-empty one, or ""
     * when there is none. Example: A, B, B, A, C counts A=2, B=2, C=1 and returns A.
     */
    fun mostCommonSeriesId(entities: List<EpisodeDownloadEntity>): String {
        val seriesIds = ArrayList<String>(entities.size)
        for (entity in entities) {
            seriesIds.add(entity.seriesTitle)
        }
        val validIds = ArrayList<String>()
        for (id in seriesIds) {
            if (id.isNotEmpty()) {
                validIds.add(id)
            }
        }
        if (validIds.isEmpty()) {
            return ""
        }
        // 保持首次出现的顺序，次数相同时取先出现的
        val counter = LinkedHashMap<String, Int>()
        for (id in validIds) {
            val count = counter.getOrElse(id) { 0 }
            counter[id] = count + 1
        }
        var maxEntry: Map.Entry<String, Int>? = null
        for (entry in counter) {
            val currentMax = maxEntry
            if (currentMax == null) {
                maxEntry = entry
                continue
            }
            // A strict comparison, so a tie keeps the earlier key.
            if (currentMax.value < entry.value) {
                maxEntry = entry
            }
        }
        val targetId = maxEntry?.key ?: validIds.first()
        return targetId
    }

    /**
     * Converts each row with toEpisodeInfo and keeps the input order.
     */
    fun mapAll(entities: List<EpisodeDownloadEntity>): List<DownloadTask> {
        if (entities.isEmpty()) {
            return emptyList()
        }
        val mapped = ArrayList<DownloadTask>(entities.size)
        for (entity in entities) {
            mapped.add(app.util4.AppUtils.toEpisodeInfo(entity))
        }
        return mapped
    }

    /**
     * A missing preference value becomes "". Callers treat "" as "no user".
     */
    fun getCurrentUserId(): String {
        val userId = UserPrefs.getString("useId")
        return userId ?: ""
    }

    /**
     * Submits the block and blocks the caller until it finishes. An exception thrown by the block
     * surfaces from get() wrapped in ExecutionException.
     */
    fun runOnExecutor(block: () -> Any?): Any? {
        val task = java.util.concurrent.Callable { block() }
        return executor.submit(task).get()
    }

    // 下载任务状态 -> 表中的 downStatus
    private fun toEntityStatus(status: DownloadStatus?): Int {
        // null and any unlisted status map to 0, the same as PREPARING. ERROR maps to 5, which is
        // neither active nor completed by the rules in this object.
        val entityStatus = when (status) {
            DownloadStatus.PREPARING -> 0
            DownloadStatus.DOWNLOADING -> 1
            DownloadStatus.PAUSED -> 2
            DownloadStatus.PENDING -> 3
            DownloadStatus.COMPLETE -> 4
            DownloadStatus.ERROR -> 5
            else -> 0
        }
        return entityStatus
    }

    /**
     * Fetches the DAO from ServiceLocator on every call instead of holding one.
     */
    fun getDao(): EpisodeDownloadDao {
        val db = ServiceLocator.getDatabase()
        val recommendBinding = db.getEpisodeDownloadDao()
        return recommendBinding
    }

    /** Indexes [meta] by episode id, video id and series id, for saving the download that follows. */
    fun saveMeta(meta: DownloadTaskInfo) {
        // Skips blank keys. A later record with the same key replaces the earlier one.
        if (meta.episodeId.isNotBlank()) cacheById[meta.episodeId] = meta
        if (meta.videoId.isNotBlank()) cacheByAlias[meta.videoId] = meta
        if (meta.seriesId.isNotBlank()) cacheBySeriesId[meta.seriesId] = meta
    }

    // The store's calls under the names other callers use.
    fun currentUserId(): String = getCurrentUserId()

    /**
     * The cast is unchecked, so a wrong T fails where the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> runQuery(block: () -> Any?): T = runOnExecutor(block) as T

    /**
     * Alias for upsertEpisodeInfo with the same behavior.
     */
    fun upsertInfo(info: DownloadTask) = upsertEpisodeInfo(info)
}
