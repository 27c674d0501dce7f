/*
 * Runs one of four background jobs chosen by kind: disk-cache trimming and journal rebuilding,
 * invoking a captured function, pruning idle pooled connections, or sending an HTTP/2 ping.
 * runOnce hands a long back to the Task. Every branch except pruning returns -1L. Pruning returns
 * 0L after an eviction or a recheck mismatch, and otherwise a nanosecond wait computed from the
 * idle limit, or -1L when there are no connections.
 */
package app.diskcache

import app.concurrent.Task
import app.connection.DownloadStatusMapping
import app.connection.RealConnection
import app.http2.Http2Connection
import app.internal.CloseUtils
import app.io.BlackholeSink
import app.ioutil.IoFactory
import java.io.IOException

/**
 * owner is the object the chosen kind acts on: a cache, a function, a connection mapping or an
 * HTTP/2 connection.
 */
class CleanupTask(
    val owner: Any?,
    name: String,
    val kind: Int,
) : Task(name, true) {

    /**
     * Takes the name first and forwards to the primary constructor with the arguments reordered.
     */
    constructor(name: String, owner: Any?, kind: Int) : this(owner, name, kind)

    @Suppress("UNCHECKED_CAST")
    override fun runOnce(): Long {
        when (kind) {
            0 -> {
                val cache = owner as DiskLruCache
                synchronized(cache) {
                    // A cache not yet initialized or already closed is left alone.
                    if (!cache.initialized || cache.closed) return -1L

                    try {
                        cache.trimToSize()
                    } catch (e: IOException) {
                        // A trim failure is only flagged, not thrown, so the journal step still
                        // runs.
                        cache.mostRecentTrimFailed = true
                    }
                    try {
                        if (cache.journalRebuildRequired()) {
                            cache.rebuildJournal()
                            // The redundant-operation counter is reset only after a successful
                            // rebuild.
                            cache.redundantOpCount = 0
                        }
                    } catch (e: IOException) {
                        cache.mostRecentRebuildFailed = true
                        // After a failed rebuild the journal writer becomes a buffer over a sink
                        // that discards everything, so later journal writes do not throw.
                        cache.journalWriter = IoFactory.buffer(BlackholeSink())
                    }
                }
                return -1L
            }
            1 -> {
                (owner as () -> Unit).invoke()
                return -1L
            }
            2 -> {
                val mapping = owner as DownloadStatusMapping
                val now = System.nanoTime()
                var longestIdleDurationNs = Long.MIN_VALUE
                var longestIdleConnection: RealConnection? = null
                var inUseCount = 0
                var idleCount = 0

                for (connection in mapping.connections) {
                    synchronized(connection) {
                        // Each connection is counted as in use or idle under its own lock; among
                        // idle ones the one idle longest is remembered.
                        if (mapping.allocationCount(connection, now) > 0) {
                            inUseCount++
                        } else {
                            idleCount++
                            val idleDurationNs = now - connection.idleAtNanos
                            if (idleDurationNs > longestIdleDurationNs) {
                                longestIdleDurationNs = idleDurationNs
                                longestIdleConnection = connection
                            }
                        }
                    }
                }

                // evict the longest idle connection once it is too old or too many are idle
                return when {
                    longestIdleDurationNs >= mapping.maxIdleNanos ||
                        idleCount > mapping.maxIdleConnections -> {
                        val candidate = longestIdleConnection!!
                        synchronized(candidate) {
                            // Rechecked under the lock: if the candidate gained an allocation or
                            // its idle start changed since the scan, return 0L without evicting.
                            if (candidate.allocations.isNotEmpty()) return 0L
                            if (candidate.idleAtNanos + longestIdleDurationNs != now) return 0L
                            candidate.noNewExchanges = true
                            mapping.connections.remove(candidate)
                        }
                        // The socket is closed after leaving the connection's lock.
                        CloseUtils.closeSocketQuietly(candidate.socket!!)
                        if (mapping.connections.isEmpty()) {
                            mapping.taskQueue.cancelAll()
                        }
                        0L
                    }
                    // Waits until the longest idle connection reaches the limit; a limit of 300 s
                    // with 100 s idle gives 200 s in nanoseconds.
                    idleCount > 0 -> mapping.maxIdleNanos - longestIdleDurationNs
                    // With only busy connections, a full idle period is returned.
                    inUseCount > 0 -> mapping.maxIdleNanos
                    else -> -1L
                }
            }
            else -> {
                val connection = owner as Http2Connection
                try {
                    // A failed ping fails the whole connection; the branch returns -1L either way.
                    connection.writer.ping(2, 0, false)
                } catch (e: IOException) {
                    connection.failConnection(e)
                }
                return -1L
            }
        }
    }
}
