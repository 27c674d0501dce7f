package app.comment

/**
 * State of the watch-time stage timer (StageTimer.timerState): the milliseconds counted toward the
 * current stage. [update] adds the time since the previous update while counting and then counts
 * on only if eligible; [flush] closes the open span the same way.
 */
class PlaybackLogger {
    /** Length of the current stage in ms; reaching it ([threshold]) reports the stage. */
    var stageMillis = 0L
    /** Points the current stage gives. */
    var pointsPerTick = 0
    var accumulated = 0L
    /** elapsedRealtime when the stage first counted, 0 before. */
    var startedAt = 0L
    var lastUpdate = 0L
    var counting = false
    var paused = false
    var token: String? = null
    /** Whether the last update counted, null before the first. */
    var lastState: Boolean? = null

    val threshold: Long
        get() = stageMillis

    fun update(now: Long, eligible: Boolean) {
        if (counting && lastUpdate > 0L) accumulated += (now - lastUpdate).coerceAtLeast(0L)
        if (eligible && startedAt == 0L) startedAt = now
        counting = eligible
        paused = !eligible
        lastState = eligible
        lastUpdate = now
    }

    fun flush(now: Long, register: Boolean) = update(now, register)
}
