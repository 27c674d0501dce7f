/*
 * Picks the URL an episode should play and records fingerprints of it per episode. resolvePlayUrl
 * tries the current user's finished local download first, then the episode's sources, then its
 * original file URLs. For a non-blank episode id it stores a pair of SHA-256 prefixes of the
 * chosen URL in a shared LRU cache, reading the old pair and writing the new one under one lock.
 */
package app.comment2

import android.util.LruCache
import app.download.EpisodeDownloadStore
import app.event.model.EpisodeDownloadEntity
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.io.File
import java.security.MessageDigest

object PlayUrlUtils {
    private const val PLAY_URL_CACHE_SIZE = 500
    /**
     * Keyed by trimmed episode id; once 500 entries are held, LruCache evicts the least recently
     * used one.
     */
    val urlSignatureCache = LruCache<String, UrlSignature>(PLAY_URL_CACHE_SIZE)

    /**
     * Hex-encodes the first six bytes of the UTF-8 string's SHA-256 digest, so the result is
     * always 12 lowercase hex characters; a first byte of 0xA3 becomes "a3".
     */
    fun sha256Prefix(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
        val result = StringBuilder(12)
        val count = minOf(6, bytes.size)
        for (i in 0 until count) {
            // Masking with 0xff turns a negative byte such as -93 into 163, so both nibble lookups
            // land in 0..15.
            val unsigned = bytes[i].toInt() and 0xff
            result.append("0123456789abcdef"[unsigned ushr 4])
            result.append("0123456789abcdef"[unsigned and 0x0f])
        }
        return result.toString()
    }

    /**
     * Trims the value; null, empty and whitespace-only input all give null.
     */
    fun nonBlankOrNull(value: String?): String? = value?.trim()?.takeIf(String::isNotBlank)

    /**
     * Prefers the AUTO source, then a "license" encrypted one, then the first source, and falls
     * back to the original file URLs. The URL fingerprints are remembered per episode id.
     */
    @JvmStatic
    fun resolvePlayUrl(episode: SeriesEpisodeList): String? {
        // A finished download of the episode plays from its local file.
        downloadedFile(episode.episodeId)?.let { return it }
        val episodeSources = episode.episodeSources
        var url: String? = null
        if (episodeSources != null && !episodeSources.isEmpty()) {
            val source = episodeSources.firstOrNull { "AUTO" == it.quality }
                ?: episodeSources.firstOrNull { "license" == it.encryptMode }
                ?: episodeSources.firstOrNull()
            // A blank url on the chosen source is not retried against the other sources; it falls
            // through to the original file URLs.
            url = nonBlankOrNull(source?.url)
        }
        if (url == null) {
            url = nonBlankOrNull(episode.originalFilePlayUrl)
                ?: nonBlankOrNull(episode.originalFileUrl)
        }

        // A downloaded file path returns early, so local playback never reaches this cache.
        val episodeId = nonBlankOrNull(episode.episodeId)
        if (episodeId != null && url != null) {
            // Query and fragment are cut, so "a/v.m3u8?t=1" and "a/v.m3u8?t=2" share a resource
            // fingerprint but have different full fingerprints.
            val normalizedUrl = url.substringBefore('?').substringBefore('#')
            val candidate = UrlSignature(
                fullUrlFingerprint = sha256Prefix(url),
                resourceFingerprint = sha256Prefix(normalizedUrl),
            )
            // Doing get and put in one synchronized block keeps concurrent calls for the same
            // episode from interleaving between reading the old pair and storing the new one.
            val previous = synchronized(urlSignatureCache) {
                val previous = urlSignatureCache.get(episodeId)
                urlSignatureCache.put(episodeId, candidate)
                previous
            }
            if (previous != null && previous.fullUrlFingerprint != candidate.fullUrlFingerprint) {
                previous.resourceFingerprint == candidate.resourceFingerprint
            }
        }
        return url
    }

    /** The current user's finished download of [episodeId] whose file is still there, or null. */
    private fun downloadedFile(episodeId: String): String? {
        // Without a current user id no download lookup is made.
        val userId = EpisodeDownloadStore.currentUserId()
        if (userId.isEmpty()) return null
        // Only a record with downStatus 4 whose path still names an existing file counts; the
        // first such record's path is returned, otherwise null.
        return EpisodeDownloadStore.runQuery<List<EpisodeDownloadEntity>> { EpisodeDownloadStore.getDao().findByUserAndEpisode(userId, episodeId) }
            .firstOrNull { it.downStatus == 4 && File(it.filePath).isFile }?.filePath
    }
}
