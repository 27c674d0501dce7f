/*
 * Holds an entry's key, sequence number and open sources; close closes each source quietly.
 */
package app.diskcache

import app.internal.CloseUtils
import app.io.Source
import java.io.Closeable

class DiskSnapshot(
    val cache: DiskLruCache,
    val key: String,
    val sequenceNumber: Long,
    sources: ArrayList<Source>,
    lengths: LongArray,
) : Closeable {

    val sources: List<Source> = sources

    override fun close() {
        for (source in sources) {
            CloseUtils.closeQuietly(source)
        }
    }
}
