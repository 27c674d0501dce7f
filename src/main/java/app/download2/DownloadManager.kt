package app.download2

import android.content.Context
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
