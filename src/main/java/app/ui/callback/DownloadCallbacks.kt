package app.ui.callback

import app.download2.DownloadTask

/** Listener of the video downloads' task events (app.download.DownloadManager.taskListeners). */
interface DownloadCallbacks {
    fun onPrepare(task: DownloadTask)

    fun onLoading(task: DownloadTask)

    fun onStatus(task: DownloadTask)

    fun onProgress(task: DownloadTask)

    fun onComplete(task: DownloadTask)

    fun onRemove(task: DownloadTask)
}
