package cache

import java.security.MessageDigest

/** A pooled digest that PlayerCacheHandler (mode 4) hashes cache keys with. */
class Hasher(val messageDigest: MessageDigest)
