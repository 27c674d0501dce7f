package app.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs posted work in order on one background thread (database reads and writes of the player). */
object BackgroundPoster {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "BackgroundPoster").apply { isDaemon = true }
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        executor.execute(runnable)
    }
}
