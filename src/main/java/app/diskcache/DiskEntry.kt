/*
 * Tracks one cache key's two clean files and two temporary files, plus its edit and read state,
 * and opens a snapshot over the clean files for reading.
 */
package app.diskcache

import app.diskeditor.DiskEditor
import app.internal.CloseUtils
import app.io.Source
import app.ioutil.IoFactory
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class DiskEntry(
    val cache: DiskLruCache,
    val key: String,
) {
    /**
     * One length per clean file, for the two files an entry has.
     */
    val lengths: LongArray = LongArray(2)
    val cleanFiles: ArrayList<File> = ArrayList()
    val dirtyFiles: ArrayList<File> = ArrayList()
    var readable: Boolean = false
    var currentEditor: DiskEditor? = null
    var sequenceNumber: Long = 0L
    var lockCount = 0
    var zombie: Boolean = false

    init {
        // For key "k" this yields k.0, k.0.tmp, k.1 and k.1.tmp; setLength rewinds the builder to
        // "k." on each pass.
        val builder = StringBuilder(key).append('.')
        val truncateTo = builder.length

        for (index in 0 until 2) {
            builder.append(index)
            cleanFiles.add(File(cache.directory, builder.toString()))
            builder.append(".tmp")
            dirtyFiles.add(File(cache.directory, builder.toString()))
            builder.setLength(truncateTo)
        }
    }

    fun snapshot(): DiskSnapshot? {
        if (!readable) return null
        // Without a civilized file system, an entry being edited or a zombie entry gives no
        // snapshot.
        if (!cache.civilizedFileSystem && (currentEditor != null || zombie)) return null

        val sources = ArrayList<Source>()
        // The lengths are cloned so that later changes to the entry do not alter this snapshot.
        val lengths = lengths.clone()

        return try {
            var index = 0
            while (index < 2) {
                val fileSource = IoFactory.source(cleanFiles[index])
                var source: Source = fileSource
                if (!cache.civilizedFileSystem) {
                    // lockCount rises once for each wrapped source.
                    lockCount++
                    source = FaultHidingSource(fileSource, cache, this)
                }
                sources.add(source)
                index++
            }

            DiskSnapshot(cache, key, sequenceNumber, sources, lengths)
        } catch (e: FileNotFoundException) {
            // On a missing file, sources opened so far are closed, the entry is removed with
            // removal errors ignored, and null is returned.
            sources.forEach { CloseUtils.closeQuietly(it) }
            try {
                cache.removeEntry(this)
            } catch (ignored: IOException) {
            }
            null
        }
    }
}
