package factory

import cache.Hasher
import java.security.MessageDigest
import pools.Pools

/** Makes the pooled objects of a kind; kind 4: SHA-256 hashers for PlayerCacheHandler's safe keys. */
class EpisodePlayerLauncher(private val kind: Int) : Pools.Factory {
    override fun create(): Any = when (kind) {
        4 -> Hasher(MessageDigest.getInstance("SHA-256"))
        else -> throw IllegalArgumentException("kind $kind")
    }
}
