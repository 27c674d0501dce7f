/*
 * Keeps two kinds of episode download. Audio tasks wait in a queue that drainQueue feeds into at
 * most three coroutine jobs keyed by episode id; each job runs download, which streams the URL to
 * a file and writes progress records to EpisodeDownloadStore. Video tasks go from prepareDownload
 * to start, where a separate engine downloader for each task reports back through callbacks. Those
 * callbacks pass through move, which shifts the task between the five state lists, stores it and
 * tells the task listeners. Both paths call notifyListeners after each change, so the plain
 * listeners hear every update.
 */
package app.download

import android.content.Context
import app.dispatch2.ActionLambda
import app.download2.DownloadStatus
import app.download2.DownloadTaskInfo
import app.download2.DownloadTask as VideoDownloadTask
import app.event.model.EpisodeDownloadEntity
import app.ui.callback.DownloadCallbacks
import app.util3.AppContext
import app.util4.SharedLazy
import com.aliyun.downloader.AliDownloaderFactory
import com.aliyun.downloader.AliMediaDownloader
import com.aliyun.player.source.VidAuth
import com.talvatro.tianju.ProjectApplication
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * Downloads of episodes: audio dramas by plain HTTP ([download]), video episodes through the engine's
 * downloader ([prepareDownload]).
 */
object DownloadManager {
    /**
     * The SupervisorJob keeps one failed download from cancelling the other jobs in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Running audio jobs by episode id; drainQueue uses its size as the count of active downloads.
     */
    val jobs = ConcurrentHashMap<String, Job>()
    /**
     * Audio tasks not started yet, taken in arrival order by drainQueue.
     */
    val queue = ConcurrentLinkedQueue<DownloadTask>()
    val listeners = CopyOnWriteArraySet<() -> Unit>()
    /**
     * Extensions kept for a saved audio file; any other or missing extension gives "mp3".
     */
    val allowedExtensions = setOf("mp3", "m4a", "aac", "wav", "flac", "ogg")

    /**
     * Blocks the calling thread for the whole transfer; drainQueue runs it on Dispatchers.IO, and
     * cancelling its job stops it after the current read.
     */
    suspend fun download(task: DownloadTask) {
        val app = ProjectApplication.instance
        val context = AppContext.context()
        val baseDir = context.getExternalFilesDir(null)
        // The test-environment preference picks a separate folder, so test and live files never
        // mix.
        val isTest = context.getSharedPreferences("server_environment", Context.MODE_PRIVATE)
            .getBoolean("test_environment", false)
        val dir = File(baseDir, if (isTest) "episode_download_test" else "episode_download")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val extension = task.url.substringBefore('?').substringAfterLast('/').let { resourceName ->
            val ext = resourceName.indexOf('.').takeIf { it > 0 && it < resourceName.length - 1 }
                ?.let { resourceName.substring(it + 1).lowercase() }
                ?.takeIf { it in allowedExtensions }
            ext ?: "mp3"
        }
        val file = File(dir, "drama_${task.episode.episodeId}.$extension")
        // Any earlier file for this episode is removed so the transfer starts from an empty file.
        if (file.exists()) {
            file.delete()
        }
        val timestamp = System.currentTimeMillis()
        val baseDownload = EpisodeDownloadEntity(
            userId = SharedLazy.sharedLazy.getString2("useId").orEmpty(),
            episodeId = task.episode.episodeId,
            quality = "audio",
            videoId = "",
            seriesId = task.seriesId.ifBlank { task.episode.seriesId },
            seriesTitle = task.seriesTitle,
            seriesCoverUrl = task.seriesCoverUrl,
            episodeTitle = task.episode.title,
            episodeNumber = task.episode.episodeNumber,
            episodeCoverUrl = task.seriesCoverUrl,
            contentType = "broadcast_drama",
            format = "audio",
            qualityIndex = 0,
            durationSec = 0,
            downProgress = 0,
            watchPercent = 0,
            watchDurationSec = 0,
            vidType = 0,
            downStatus = 0,
            filePath = file.absolutePath,
            fileSize = 0,
            updatedAt = timestamp
        )
        // A record with downStatus 1 and progress 0 is stored before connecting, so the item shows
        // up before any bytes arrive.
        EpisodeDownloadStore.updateProgress(baseDownload.copy(downStatus = 1, downProgress = 0))
        notifyListeners()
        var connection: HttpURLConnection? = null
        try {
            connection = (URL(task.url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 30000
                readTimeout = 30000
                // Asking for an unencoded body keeps the byte count comparable with
                // Content-Length, which the progress figure is based on.
                setRequestProperty("Accept-Encoding", "identity")
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }
            // An unknown length comes back as -1 and becomes 0 here. Progress then stays at 0
            // until the final record.
            val totalSize = connection.contentLengthLong.coerceAtLeast(0)
            var downloadedSize = 0L
            var lastProgress = -1
            var lastUpdateAt = 0L
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        val len = input.read(buffer)
                        // Cancellation is checked after each blocking read, so a cancelled job
                        // stops as soon as the current read returns.
                        currentCoroutineContext().ensureActive()
                        if (len <= 0) break
                        output.write(buffer, 0, len)
                        downloadedSize += len
                        // Progress is capped at 99 while bytes are still being read, so only the
                        // final record shows 100. For example, 995 of 1000 bytes gives 99.
                        val progress = if (totalSize > 0) {
                            (downloadedSize * 100 / totalSize).toInt().coerceIn(0, 99)
                        } else {
                            0
                        }
                        val now = System.currentTimeMillis()
                        // Report only changed progress, at most every 500 ms
                        if (progress != lastProgress && now - lastUpdateAt >= 500) {
                            lastProgress = progress
                            lastUpdateAt = now
                            EpisodeDownloadStore.updateProgress(
                                baseDownload.copy(
                                    fileSize = totalSize,
                                    downStatus = 1,
                                    downProgress = progress,
                                    updatedAt = now
                                )
                            )
                            notifyListeners()
                        }
                    }
                    output.flush()
                }
            }
            // When the length was unknown, the final record takes its size from the written file.
            EpisodeDownloadStore.updateProgress(
                baseDownload.copy(
                    fileSize = totalSize.takeIf { it > 0 } ?: file.length(),
                    downStatus = 4,
                    downProgress = 100,
                    updatedAt = System.currentTimeMillis()
                )
            )
        } catch (e: Exception) {
            // Any failure, including a non-200 status, removes the partial file and clears the
            // stored path; a cancelled download writes no further record.
            file.delete()
            // A cancelled download is rethrown so the job ends as cancelled, and no failure record
            // is written.
            if (e is CancellationException) throw e
            EpisodeDownloadStore.updateProgress(
                baseDownload.copy(
                    filePath = "",
                    downStatus = 5,
                    updatedAt = System.currentTimeMillis()
                )
            )
        } finally {
            connection?.disconnect()
            // Runs on success, failure and cancellation alike, so listeners always see the final
            // state.
            notifyListeners()
        }
    }

    fun cancel(episodeId: String) {
        // Cancels a running job, drops any queued copies of the episode, then lets drainQueue fill
        // the freed slot. The job's own finally block also removes its key and drains the queue.
        jobs.remove(episodeId)?.cancel()
        queue.removeIf { it.episode.episodeId == episodeId }
        notifyListeners()
        drainQueue()
    }

    fun deleteFile(path: String) {
        if (path.isBlank()) return
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    fun notifyListeners() {
        // Each listener runs inside runCatching, so one that throws does not stop the rest from
        // being called.
        listeners.forEach { listener ->
            listener.runCatching { this() }
        }
    }

    // Starts queued downloads while fewer than three are running
    fun drainQueue() {
        while (true) {
            // At three jobs it stops; a later finished job or a cancel calls drainQueue again to
            // start more.
            if (jobs.size >= 3) return
            val task = queue.poll() ?: return
            val key = task.episode.episodeId
            // When the job ends for any reason, its finally block frees the slot and restarts
            // draining, so the queue keeps moving without an outside call.
            jobs[key] = scope.launch {
                try {
                    download(task)
                } finally {
                    jobs.remove(key)
                    notifyListeners()
                    drainQueue()
                }
            }
            notifyListeners()
        }
    }

    /** The one download manager: callers that take it by context get this object. */
    @JvmStatic
    fun getInstance(context: Context): DownloadManager = this

    /**
     * Stays null until setDownloadPath is called; downloadPath then falls back to the default
     * folder.
     */
    private var path: String? = null

    /** The folder that video episode files are written to (ProjectApplication sets it by server environment). */
    val downloadPath: String
        get() = path ?: File(AppContext.context().getExternalFilesDir(null), "episode_download").absolutePath

    fun setDownloadPath(downloadPath: String) {
        // The folder is created before it is recorded, so the engine downloader has a directory to
        // save into.
        File(downloadPath).mkdirs()
        path = downloadPath
    }

    /** Listeners of each video task's events (the download sheet); [listeners] hear every change too. */
    val taskListeners: MutableList<DownloadCallbacks> = CopyOnWriteArrayList()

    // The video tasks by state.
    val preparedList: MutableList<VideoDownloadTask> = CopyOnWriteArrayList()
    /**
     * A task is in at most one of these lists, because move removes it from all five before adding
     * it to one.
     */
    val waitedList: MutableList<VideoDownloadTask> = CopyOnWriteArrayList()
    val downloadingList: MutableList<VideoDownloadTask> = CopyOnWriteArrayList()
    val stopedList: MutableList<VideoDownloadTask> = CopyOnWriteArrayList()
    val completedList: MutableList<VideoDownloadTask> = CopyOnWriteArrayList()

    /**
     * One engine downloader per active video task. Completion, error and delete remove the entry.
     */
    private val downloaders = ConcurrentHashMap<VideoDownloadTask, AliMediaDownloader>()

    /**
     * Registers the download of [vidAuth]'s video for the episode of [meta]: the task is listed as
     * prepared and the listeners hear onPrepare, then the engine's downloader starts it.
     */
    fun prepareDownload(vidAuth: VidAuth, meta: DownloadTaskInfo) {
        val task = VideoDownloadTask().apply {
            this.vidAuth = vidAuth
            videoId = vidAuth.vid.orEmpty()
            episodeId = meta.episodeId
            seriesId = meta.seriesId
            seriesTitle = meta.seriesTitle
            seriesCoverUrl = meta.seriesCoverUrl
            episodeTitle = meta.episodeTitle
            episodeNumber = meta.episodeNumber
            contentType = meta.contentType
            // A provisional path built from the video id, or from the episode id when the vid is
            // blank; for example "e7" gives "e7.mp4". Once prepared, start replaces it with the
            // downloader's own path.
            filePath = File(downloadPath, "${videoId.ifBlank { episodeId }}.mp4").absolutePath
            status = DownloadStatus.PREPARING.code
        }
        move(task, preparedList, DownloadStatus.PREPARING) { it.onPrepare(task) }
        start(task)
    }

    /**
     * Hands [task]'s VidAuth to the engine's downloader, which saves into [downloadPath]: the
     * quality asked for (DEFINITION_AUTO) is the first the engine lists.
     */
    private fun start(task: VideoDownloadTask) {
        val downloader = AliDownloaderFactory.create(AppContext.context())
        downloaders[task] = downloader
        downloader.setSaveDir(downloadPath)
        // The first track the engine lists decides the task's quality and index before the
        // transfer starts.
        downloader.setOnPreparedListener { info ->
            val track = info.trackInfos.first()
            task.quality = track.description
            task.qualityIndex = track.index
            downloader.selectItem(track.index)
            downloader.start()
            // Read after start so the path reflects the selected track.
            task.filePath = downloader.filePath
            move(task, downloadingList, DownloadStatus.DOWNLOADING) { it.onStatus(task) }
        }
        downloader.setOnProgressListener { percent ->
            task.downProgress = percent
            // Every progress event calls move again. This re-adds the task to downloadingList
            // after removing it, so it is never listed twice.
            move(task, downloadingList, DownloadStatus.DOWNLOADING) { it.onProgress(task) }
        }
        downloader.setOnCompletionListener {
            task.downProgress = 100
            task.fileSize = File(task.filePath).length()
            downloaders.remove(task)
            move(task, completedList, DownloadStatus.COMPLETE) { it.onComplete(task) }
        }
        downloader.setOnErrorListener {
            downloaders.remove(task)
            task.filePath = ""
            // A null target leaves the failed task in none of the lists, and its path is cleared.
            move(task, null, DownloadStatus.ERROR) { it.onStatus(task) }
        }
        downloader.prepare(task.vidAuth)
    }

    /**
     * Removes the task from every state list, adds it to [to] when given, sets the status and
     * stores the task if it has a quality. It then passes [event] to each task listener and
     * notifies the plain listeners.
     */
    private fun move(task: VideoDownloadTask, to: MutableList<VideoDownloadTask>?, status: DownloadStatus, event: (DownloadCallbacks) -> Unit) {
        for (list in listOf(preparedList, waitedList, downloadingList, stopedList, completedList)) list.remove(task)
        to?.add(task)
        task.status = status.code
        // A row is keyed by quality, so it is stored once the engine has named the quality.
        if (task.quality.isNotEmpty()) EpisodeDownloadStore.upsertInfo(task)
        taskListeners.forEach(event)
        notifyListeners()
    }

    /** Stops [task], drops it from every list and the store, deletes its file and tells the listeners (onRemove). */
    fun delete(task: VideoDownloadTask) {
        // Matches on episode id, so every engine downloader for that episode is stopped, not just
        // this task object.
        downloaders.entries.filter { it.key.episodeId == task.episodeId }.forEach { downloaders.remove(it.key)?.stop() }
        // Gives the store's executor an action carrying the current user id and this episode id.
        EpisodeDownloadStore.runOnExecutor(ActionLambda(9, EpisodeDownloadStore.currentUserId(), listOf(task.episodeId)))
        for (list in listOf(preparedList, waitedList, downloadingList, stopedList, completedList)) {
            // Removes the task by identity and any other entry with the same episode and quality.
            list.removeAll { it === task || (it.episodeId == task.episodeId && it.quality == task.quality) }
        }
        if (task.filePath.isNotBlank()) File(task.filePath).delete()
        taskListeners.forEach { it.onRemove(task) }
        notifyListeners()
    }
}
