package keys

import java.security.MessageDigest

/** A cache key that writes itself into a digest (PlayerCacheHandler mode 4 turns it into a safe key). */
interface CacheKey {
    fun updateDigest(messageDigest: MessageDigest)
}
