/*
 * A started service that runs at most one download per task on its own thread. onStartCommand
 * checks and sets the task's downloading flag, and a worker thread streams the response body into
 * the APK file. Every listener call and every later flag change is posted back to the main looper.
 * The service stops itself with its start id once the run succeeds or fails.
 */
package com.talvatro.tianju.appupdate.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.home.ServerAddress
import app.util3.AppContext
import common.Analytics
import download.DownloadTask
import downloader.DownloadManager
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the APK of the current update task (DownloadManager.current) to its download path,
 * telling its listeners on the main thread, then hands the file to the installer when the task
 * asks for it.
 */
class DownloadService : Service() {
    /**
     * The worker thread posts listener calls and the flag reset through this handler.
     * onStartCommand also runs on the main thread, so downloading is only read and written there.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_NOT_STICKY means the system does not restart the service if it is killed mid-download.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val task = DownloadManager.current
        if (task == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // A repeated start during a run only returns. The flag goes back to false in the success
        // or error post.
        if (!task.downloading) {
            task.downloading = true
            Thread({ download(task, startId) }, "apk-download").start()
        }
        return START_NOT_STICKY
    }

    private fun download(task: DownloadTask, startId: Int) {
        // A copy, so listeners added or removed later do not change who hears this run.
        val listeners = task.config.onDownloadListeners.toList()
        main.post { listeners.forEach { it.onStart(it) } }
        // With no download path set, the file goes to the app's cache directory.
        val dir = task.config.downloadPath?.let(::File) ?: cacheDir
        val apk = File(dir, task.apkName)
        try {
            dir.mkdirs()
            val request = Request.Builder().url(ServerAddress.resolve(task.apkUrl)).build()
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                val body = requireNotNull(response.body)
                val total = body.contentLength()
                var read = 0L
                // Starting at -1 makes the first chunk always post, even at 0%.
                var lastPercent = -1
                body.byteStream().use { input ->
                    apk.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            // An unknown length (contentLength gives -1) sends no progress events,
                            // only start and the end call.
                            if (total > 0) {
                                // Posts once per whole percent. With a total of 1,000,000 and
                                // 8192-byte reads, the first read gives 0% and progress 0.008192.
                                // The second read (16384 bytes) is the next post, at 1%.
                                val percent = (read * 100 / total).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    val progress = read.toFloat() / total
                                    main.post { listeners.forEach { it.onProgress(it, progress) } }
                                }
                            }
                        }
                    }
                }
            }
            main.post {
                task.downloading = false
                listeners.forEach { it.onSuccess(it) }
                val authority = Analytics.authority
                // Hands the file to AppContext.installApk only when the task asks for it and an
                // authority is set. Otherwise the file just stays at its path.
                if (task.config.jumpInstallPage && !authority.isNullOrBlank()) {
                    AppContext.installApk(this, authority, apk)
                }
                // stopSelf(startId) stops the service only if no later start has arrived since.
                stopSelf(startId)
            }
        } catch (e: Exception) {
            Log.e("AppUpdate.DownloadService", "download failed", e)
            // Removes the half-written file, so no broken APK is left at the path.
            apk.delete()
            main.post {
                task.downloading = false
                listeners.forEach { it.onError(it, e) }
                stopSelf(startId)
            }
        }
    }
}
