package timing

/** A clock that tells its time changes and where it starts. */
interface TimeSource {
    fun onTimeChanged(timeMs: Long)

    fun getZeroValue(): Long
}
