package records

/** The episode feed paused the page at [position] at second [seconds] of its episode. */
data class PlaybackPausedEvent(val position: Int, val seconds: Int)
