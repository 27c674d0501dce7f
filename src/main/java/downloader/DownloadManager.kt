package downloader

import download.DownloadConfig
import download.DownloadTask

/** Holds the app update download in hand; DownloadService takes it from here. */
object DownloadManager {
    @Volatile
    @JvmStatic
    var current: DownloadTask? = null
        private set

    /** Makes the download of [config] the current one (a running one stays until it ends). */
    @JvmStatic
    fun createTask(config: DownloadConfig): DownloadTask? {
        current?.let { if (it.downloading) return it }
        return DownloadTask(config).also { current = it }
    }
}
