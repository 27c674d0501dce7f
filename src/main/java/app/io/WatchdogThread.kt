package app.io

import app.ui.rank.RankViewHelper
import kotlin.concurrent.withLock

/**
 * Takes timed-out nodes off the queue and runs their [TimeoutNode.timedOut]; ends once the queue
 * has stayed empty for the idle timeout.
 */
class WatchdogThread(name: String) : Thread(name) {
    override fun run() {
        while (true) {
            val node = TimeoutNode.lock.withLock {
                val expired = RankViewHelper.awaitTimeout()
                if (expired === TimeoutNode.head) {
                    TimeoutNode.head = null
                    return
                }
                expired
            } ?: continue
            node.timedOut()
        }
    }
}
