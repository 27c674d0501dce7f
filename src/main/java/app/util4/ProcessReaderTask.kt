package app.util4

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

/**
 * Reads the system property dump (`getprop`) for the emulator check. The started process is put
 * into [processCache] so that the caller can destroy it on timeout; null when it can't be run.
 */
class ProcessReaderTask(private val processCache: AtomicReference<Process?>) : Callable<String?> {
    override fun call(): String? = try {
        val process = ProcessBuilder("getprop").redirectErrorStream(true).start()
        processCache.set(process)
        process.inputStream.bufferedReader().use { it.readText() }
    } catch (_: Exception) {
        null
    }
}
