package app.io

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * A pending timeout in the watchdog's queue (RankViewHelper.schedule / awaitTimeout), kept in the
 * order in which the nodes fall due. The queue is guarded by [lock].
 */
open class TimeoutNode {
    var timeoutAt = 0L
    var next: TimeoutNode? = null

    /** 0 idle, 1 queued, 2 timed out. */
    var state = 0

    /** The absolute deadline in System.nanoTime terms, when the node has one. */
    var deadlineNanos = 0L

    open fun deadlineNanoTime(): Long = deadlineNanos

    /** Runs on the watchdog thread once the node has timed out. */
    open fun timedOut() = Unit

    companion object {
        @JvmField val lock = ReentrantLock()
        @JvmField val condition: Condition = lock.newCondition()
        @JvmField var head: TimeoutNode? = null
        const val IDLE_TIMEOUT_MILLIS = 60_000L
        @JvmField val IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS)
    }
}
