package app.ui.callback

import app.download2.DownloadTask

/** Listener of the video download manager (app.download2.DownloadManager.listeners). */
interface DownloadCallbacks {
    fun onPrepare(task: DownloadTask)

    fun onLoading(task: DownloadTask)

    fun onStatus(task: DownloadTask)

    fun onProgress(task: DownloadTask)

    fun onComplete(task: DownloadTask)

    fun onRemove(task: DownloadTask)
}
