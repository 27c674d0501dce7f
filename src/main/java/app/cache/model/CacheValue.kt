package app.cache.model

import coil3.Image
import app.util4.AppUtils

/**
 * A cache value holding an image and its extras.
 *
 * @param image The cached image.
 * @param extras Extra data stored with the image.
 */
class CacheValue constructor(
    val image: Image,
    extras: Map<*, *>,
) {

    val extras: Map<*, *>

    init {
        this.extras = AppUtils.immutableMap(extras)
    }

    override fun equals(other: Any?): Boolean {
        // Two values are equal only when both image and extras compare equal; hashCode combines
        // the same two fields so equal values hash alike.
        return (this === other) || (other is CacheValue && image == other.image && extras == other.extras)
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "Value(image=$image, extras=$extras)"
    }
}
