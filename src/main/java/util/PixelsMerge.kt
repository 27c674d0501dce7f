package util

object PixelsMerge {
    /** [value], or a NullPointerException with [message] when it is null. */
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
