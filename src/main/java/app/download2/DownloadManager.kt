package app.download2

import android.content.Context
import app.dispatch2.ActionLambda
import app.download.EpisodeDownloadStore
import app.ui.callback.DownloadCallbacks
import com.aliyun.downloader.AliDownloaderFactory
import com.aliyun.downloader.AliMediaDownloader
import com.aliyun.player.source.VidAuth
import java.io.File

/**
 * Downloads of video episodes, one per process (audio dramas go through
 * app.download.DownloadManager by plain HTTP). ProjectApplication sets the folder by server
 * environment: episode_download, or episode_download_test so that test and production files never
 * mix.
 */
class DownloadManager private constructor(context: Context) {
    val context: Context = context.applicationContext

    private var path: String = File(this.context.getExternalFilesDir(null), "episode_download").absolutePath

    /** The folder that episode files are written to. */
    val downloadPath: String
        get() = path

    fun setDownloadPath(downloadPath: String) {
        File(downloadPath).mkdirs()
        path = downloadPath
    }

    /** Listeners of every task's progress (download sheet, My downloads). */
    val listeners: MutableList<DownloadCallbacks> = java.util.concurrent.CopyOnWriteArrayList()

    // The tasks by state.
    val preparedList: MutableList<DownloadTask> = java.util.concurrent.CopyOnWriteArrayList()
    val waitedList: MutableList<DownloadTask> = java.util.concurrent.CopyOnWriteArrayList()
    val downloadingList: MutableList<DownloadTask> = java.util.concurrent.CopyOnWriteArrayList()
    val stopedList: MutableList<DownloadTask> = java.util.concurrent.CopyOnWriteArrayList()
    val completedList: MutableList<DownloadTask> = java.util.concurrent.CopyOnWriteArrayList()

    /**
     * Registers the download of [vidAuth]'s video for the episode of [meta]: the task is listed as
     * prepared and the listeners hear onPrepare (the download list's listener stores it).
     */
    fun prepareDownload(vidAuth: VidAuth, meta: DownloadTaskInfo) {
        val task = DownloadTask().apply {
            this.vidAuth = vidAuth
            videoId = vidAuth.vid.orEmpty()
            episodeId = meta.episodeId
            seriesId = meta.seriesId
            seriesTitle = meta.seriesTitle
            seriesCoverUrl = meta.seriesCoverUrl
            episodeTitle = meta.episodeTitle
            episodeNumber = meta.episodeNumber
            contentType = meta.contentType
            filePath = File(downloadPath, "${videoId.ifBlank { episodeId }}.mp4").absolutePath
            status = DownloadStatus.PREPARING.code
        }
        move(task, preparedList, DownloadStatus.PREPARING) { it.onPrepare(task) }
        start(task)
    }

    private val downloaders = java.util.concurrent.ConcurrentHashMap<DownloadTask, AliMediaDownloader>()

    /**
     * Hands [task]'s VidAuth to the engine's downloader, which saves into [downloadPath]: the
     * quality asked for (DEFINITION_AUTO) is the first the engine lists.
     */
    private fun start(task: DownloadTask) {
        val downloader = AliDownloaderFactory.create(context)
        downloaders[task] = downloader
        downloader.setSaveDir(downloadPath)
        downloader.setOnPreparedListener { info ->
            val track = info.trackInfos.first()
            task.quality = track.description
            task.qualityIndex = track.index
            downloader.selectItem(track.index)
            downloader.start()
            task.filePath = downloader.filePath
            move(task, downloadingList, DownloadStatus.DOWNLOADING) { it.onStatus(task) }
        }
        downloader.setOnProgressListener { percent ->
            task.downProgress = percent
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
            move(task, null, DownloadStatus.ERROR) { it.onStatus(task) }
        }
        downloader.prepare(task.vidAuth)
    }

    private fun move(task: DownloadTask, to: MutableList<DownloadTask>?, status: DownloadStatus, event: (DownloadCallbacks) -> Unit) {
        for (list in listOf(preparedList, waitedList, downloadingList, stopedList, completedList)) list.remove(task)
        to?.add(task)
        task.status = status.code
        // A row is keyed by quality, so it is stored once the engine has named the quality.
        if (task.quality.isNotEmpty()) EpisodeDownloadStore.upsertInfo(task)
        listeners.forEach(event)
    }

    /** Stops [task], drops it from every list and the store, deletes its file and tells the listeners (onRemove). */
    fun delete(task: DownloadTask) {
        downloaders.entries.filter { it.key.episodeId == task.episodeId }.forEach { downloaders.remove(it.key)?.stop() }
        EpisodeDownloadStore.runOnExecutor(ActionLambda(9, EpisodeDownloadStore.currentUserId(), listOf(task.episodeId)))
        for (list in listOf(preparedList, waitedList, downloadingList, stopedList, completedList)) {
            list.removeAll { it === task || (it.episodeId == task.episodeId && it.quality == task.quality) }
        }
        if (task.filePath.isNotBlank()) File(task.filePath).delete()
        listeners.forEach { it.onRemove(task) }
    }

    companion object {
        @Volatile
        private var instance: DownloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): DownloadManager =
            instance ?: synchronized(DownloadManager::class.java) {
                instance ?: DownloadManager(context).also { instance = it }
            }
    }
}
