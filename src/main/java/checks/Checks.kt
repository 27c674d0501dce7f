package checks

object Checks {
    /** [value], or a NullPointerException when it is null. */
    @JvmStatic
    fun <T> requireNonNull(value: T?): T = value ?: throw NullPointerException("null reference")
}
