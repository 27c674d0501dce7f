/*
 * Pairs a string key with an extras map held as whatever AppUtils.immutableMap returns. Two keys
 * are equal, and hash alike, exactly when both their key strings and their extras maps are equal.
 */
package app.cache.model

import app.util4.AppUtils

/**
 * A cache key made of a string key and its extras.
 */
class CacheKey constructor(

    key: String,
    extras: Map<*, *>,

    ) {

    val key: String
    val extras: Map<*, *>

    init {
        this.key = key
        this.extras = AppUtils.immutableMap(extras)
    }

    override fun equals(other: Any?): Boolean {
        return (this === other) || (other is CacheKey && key == other.key && extras == other.extras)
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "Key(key=$key, extras=$extras)"
    }
}
