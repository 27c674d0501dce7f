package app.download

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the worker threads of a pool after its job, by [kind]: 0 the episode download store,
 * any other kind the cover downloads. The threads are daemons, so they never keep the process up.
 */
class NamedThreadFactory(private val kind: Int) : ThreadFactory {
    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val name = if (kind == 0) "episode-download" else "cover-download-${count.incrementAndGet()}"
        return Thread(r, name).apply { isDaemon = true }
    }
}
