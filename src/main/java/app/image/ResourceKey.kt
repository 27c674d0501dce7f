/*
 * Identifies a resource by its key string alone: equals, hashCode and toString all use key, so two
 * instances with the same key but a different title, path, mimeType or extra are equal and hash
 * alike.
 */
package app.image

class ResourceKey(
    val key: String,
    val title: String,
    val path: String,
    val mimeType: String,
    val extra: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ResourceKey && other.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return key
    }
}
