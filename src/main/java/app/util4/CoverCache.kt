/*
 * Keeps cover images on disk as "<prefix>_<id>.jpg" under filesDir/cover_cache, plus an index.dat
 * file that maps each cache key to the URL path it was downloaded from. findCachedFile loads the
 * file list and the index once, guarded by indexLock and the volatile indexLoaded flag. It then
 * accepts a cover only if the file is non-empty and its recorded path, when known, matches the
 * requested URL's path. registerCachedFile records a newly written cover and rewrites the whole
 * index through a temp file.
 */
package app.util4

import android.net.Uri
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import app.util3.AppContext

object CoverCache {
    /**
     * Maps cache key to URL path, is filled from index.dat and by registerCachedFile, and is
     * written back in full on every register.
     */
    val urlPaths = ConcurrentHashMap<String, String>()
    /**
     * Holds keys of non-empty cover files found on disk at load time or registered since.
     */
    private val cachedKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val indexLock = Any()

    /**
     * Volatile so the unlocked first check in findCachedFile sees the flag once another thread
     * sets it.
     */
    @Volatile
    private var indexLoaded = false

    fun buildCacheKey(type: CoverType, id: String): String {
        val normalizedId = id.trim()
        // Characters not allowed in file names become "_", so " a/b:c " turns into "a_b_c" and the
        // key into "<prefix>_a_b_c".
        val safeId = normalizedId.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        return "${type.prefix}_$safeId"
    }

    /**
     * Creates the directory on demand, so every caller gets a path inside it.
     */
    fun coverDir(): File {
        val filesDir = AppContext.getContext().filesDir
        return File(filesDir, "cover_cache").apply {
            if (!exists()) mkdirs()
        }
    }

    fun registerCachedFile(type: CoverType, id: String, url: String, file: File) {
        // Blank ids and missing or empty files are ignored silently.
        if (id.isBlank() || !file.exists() || file.length() <= 0L) return
        // Loads the saved index first, so the rewrite below keeps earlier entries.
        findCachedFile(type, id, "")
        val cacheKey = buildCacheKey(type, id)
        val normalizedUrl = url.pathOf()
        if (normalizedUrl.isNotBlank()) {
            urlPaths[cacheKey] = normalizedUrl
        }
        cachedKeys.add(cacheKey)
        synchronized(indexLock) {
            val cacheDir = coverDir()
            val indexFile = File(cacheDir, "index.dat")
            val tmpFile = File(cacheDir, "index.dat.tmp")
            val writeResult = runCatching {
                tmpFile.bufferedWriter(Charsets.UTF_8).use { writer ->
                    // 每行: 类型前缀 \t id \t url 路径
                    urlPaths.forEach { (k, v) ->
                        val sep = k.indexOf('_')
                        // Splits the key at its first "_" into prefix and id, so "p_a_b" is
                        // written as "p", "a_b" and re-joined to the same key on load; keys with
                        // no id part are skipped.
                        if (sep > 0 && sep < k.length - 1) {
                            writer.append(k.substring(0, sep))
                                .append('\t')
                                .append(k.substring(sep + 1))
                                .append('\t')
                                .append(v)
                            writer.newLine()
                        }
                    }
                }
                // The index is replaced only after the temp file has been written completely.
                if (indexFile.exists()) indexFile.delete()
                tmpFile.renameTo(indexFile)
            }
            // On any failure the temp file is removed.
            if (writeResult.isFailure) {
                tmpFile.delete()
            }
        }
    }

    fun findCachedFile(type: CoverType, id: String, url: String): File? {
        if (id.isBlank()) return null
        // Double-checked: only the first caller loads, and the others wait on indexLock and then
        // skip the load.
        if (!indexLoaded) {
            synchronized(indexLock) {
                if (!indexLoaded) {
                    // Registers each file the DateUtil filter accepts, keyed by its name without
                    // ".jpg".
                    coverDir().listFiles(DateUtil())?.forEach { file ->
                        val cacheKey = file.name.removeSuffix(".jpg")
                        if (cacheKey.isNotBlank() && file.length() > 0L) {
                            cachedKeys.add(cacheKey)
                        }
                    }
                    // A read error stops parsing, but entries read before the error are kept.
                    File(coverDir(), "index.dat").takeIf { it.exists() }?.let { indexFile ->
                        runCatching {
                            indexFile.forEachLine { line ->
                                val parts = line.split('\t')
                                // A line needs prefix, id and a non-blank path, or it is ignored.
                                if (parts.size >= 3 && parts[2].isNotBlank()) {
                                    urlPaths["${parts[0]}_${parts[1]}"] = parts[2]
                                }
                            }
                        }
                    }
                    // Set even when the index could not be read, so loading is never retried.
                    indexLoaded = true
                }
            }
        }
        val cacheKey = buildCacheKey(type, id)
        val coverFile = File(coverDir(), "$cacheKey.jpg")
        // A zero-length file counts as missing.
        if (!coverFile.exists() || coverFile.length() <= 0L) return null

        val normalizedUrl = url.pathOf()
        val cachedUrl = urlPaths[cacheKey]
        // A known path that differs from the requested one rejects the file, so the cover is
        // fetched again; a blank URL or an unrecorded key accepts whatever file exists.
        if (cachedUrl != null && normalizedUrl.isNotBlank() && cachedUrl != normalizedUrl) {
            return null
        }
        return coverFile
    }

    fun String.pathOf(): String {
        if (isBlank()) return ""
        return try {
            Uri.parse(this).path.orEmpty()
        } catch (e: Exception) {
            "/" + substringBefore('?').substringAfter("://").substringAfterLast('/')
        }
    }
}
