package util

/** A map that drops its least recently used entries beyond [maxSize] (PlayerCacheHandler's safe keys). */
class CommentActionCallback(private val maxSize: Long) : LinkedHashMap<Any?, Any?>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any?, Any?>?): Boolean = size > maxSize
}
