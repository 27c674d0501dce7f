package util

/** The small string joins that the Java files call. */
object StringUtils {
    /** [prefix] followed by [value], e.g. a message followed by the tag it received. */
    @JvmStatic
    fun withPrefix(value: Any?, prefix: String): String = prefix + value

    /** A key made of [prefix] and [value], e.g. "episode_pos_3". */
    @JvmStatic
    fun buildKey(value: Int, prefix: String): String = prefix + value
}
