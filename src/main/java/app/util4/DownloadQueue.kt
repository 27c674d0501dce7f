/*
 * Downloads cover images with at most two running at once. enqueue drops a key that is already
 * pending or running, then drainQueue moves pending tasks in insertion order onto a two-thread
 * executor while activeCount is below 2. download streams the body to a temp file capped at 2 MB,
 * moves it into the cover cache and registers it with CoverCache. Every failed attempt adds one to
 * a per-key counter, which a success clears.
 */
package app.util4

import app.download.NamedThreadFactory
import app.anim.RunnableTask
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadQueue {
    /**
     * The client is created on first use.
     */
    val httpClient = lazy { OkHttpClient() }
    val downloadExecutor = Executors.newFixedThreadPool(2, NamedThreadFactory(1))

    /**
     * Insertion order makes the oldest pending request start first; it is guarded by queueLock.
     */
    val pendingQueue = LinkedHashMap<String, CoverTask>()
    val inFlightKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val failureCounts = ConcurrentHashMap<String, Int>()
    /**
     * Counts taken download slots; a slot stays taken until this counter is lowered again.
     */
    val activeCount = AtomicInteger(0)
    val queueLock = Any()

    /** 最大文件大小: 2MB（封面不应超过此大小） */
    private const val MAX_BYTES = 2L * 1024 * 1024

    fun download(task: CoverTask) {
        val (type, id, url) = task
        val cacheKey = CoverCache.buildCacheKey(type, id)
        // 再次检查缓存，防止重复下载
        if (CoverCache.findCachedFile(type, id, url) != null) return

        val coverFile = File(CoverCache.coverDir(), "$cacheKey.jpg")
        // The temp file "<key>.jpg.tmp" sits in the cache directory, so the final rename stays on
        // one file system.
        val tmpFile = File(coverFile.parentFile, "${coverFile.name}.tmp")
        try {
            val request = Request.Builder().apply {
                url(app.home.ServerAddress.resolve(url))
                method("GET", null)
            }.build()
            // Blocking call, so it runs on the executor thread.
            val resp = httpClient.value.newCall(request).execute()
            resp.use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    incrementFailure(cacheKey)
                    return
                }
                // 检查 Content-Length 预判文件大小
                val contentLength = body.contentLength()
                // An unknown length reports -1 and passes here; the loop below enforces the limit
                // instead.
                if (contentLength > MAX_BYTES) {
                    incrementFailure(cacheKey)
                    return
                }
                tmpFile.parentFile?.mkdirs()
                // 先清理残留的 tmp 文件
                if (tmpFile.exists()) tmpFile.delete()
                var total = 0L
                body.byteStream().use { input ->
                    FileOutputStream(tmpFile).use { output ->
                        val buf = ByteArray(16 * 1024)
                        var read: Int
                        // 流式下载，逐块检查大小
                        while (input.read(buf).also { read = it } > 0) {
                            total += read
                            // The limit is 2,097,152 bytes; the chunk that crosses it aborts the
                            // download before it is written.
                            if (total > MAX_BYTES) {
                                // contentLength 可能为 -1（未知），此处二次检查
                                tmpFile.delete()
                                incrementFailure(cacheKey)
                                // This return leaves download entirely, and use still closes the
                                // streams and the response.
                                return
                            }
                            output.write(buf, 0, read)
                        }
                        output.flush()
                    }
                }
                // An empty body is treated as a failure, so no zero-length cover is created.
                if (total <= 0L) {
                    tmpFile.delete()
                    incrementFailure(cacheKey)
                    return
                }
                // 下载完成，重命名到正式文件
                if (coverFile.exists()) coverFile.delete()
                // If rename fails, the file is copied and the temp removed, so the cover still
                // ends up in place.
                if (!tmpFile.renameTo(coverFile)) {
                    // rename 失败时尝试复制
                    tmpFile.copyTo(coverFile, overwrite = true)
                    tmpFile.delete()
                }
                // The cover is registered before its failure count is cleared, so findCachedFile
                // accepts it from now on.
                CoverCache.registerCachedFile(type, id, url, coverFile)
                failureCounts.remove(cacheKey) // 成功后清除错误计数
            }
        } catch (e: Exception) {
            // 清理残留 tmp 文件
            tmpFile.delete()
            incrementFailure(cacheKey)
        }
    }

    fun incrementFailure(cacheKey: String) {
        // The first failure stores 1 and each later one adds 1.
        failureCounts.merge(cacheKey, 1, Int::plus)
    }

    fun drainQueue() {
        while (true) {
            val task: CoverTask
            synchronized(queueLock) {
                // With two downloads active, the remaining tasks wait in pendingQueue.
                if (activeCount.get() >= 2) {
                    return
                }

                val nextEntry = pendingQueue.entries.iterator()
                if (!nextEntry.hasNext()) {
                    return
                }

                // Removing, marking in-flight and taking a slot under one lock keeps enqueue from
                // queuing the same key again.
                task = nextEntry.next().also {
                    nextEntry.remove()
                    inFlightKeys.add(it.key)
                    activeCount.incrementAndGet()
                }.value
            }
            // Submitted outside the lock; the loop then tries to start another task.
            downloadExecutor.execute(RunnableTask(task, 15))
        }
    }

    /**
     * Queues a cover download unless the same key is queued or running; then starts what the two
     * download slots allow (download itself skips a file that is cached by then).
     */
    fun enqueue(type: CoverType, id: String, url: String) {
        val cacheKey = CoverCache.buildCacheKey(type, id)
        synchronized(queueLock) {
            if (cacheKey in inFlightKeys || pendingQueue.containsKey(cacheKey)) return
            pendingQueue[cacheKey] = CoverTask(type, id, url)
        }
        // Called after the lock is released, since drainQueue takes the lock itself.
        drainQueue()
    }
}
