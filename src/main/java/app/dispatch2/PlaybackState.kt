package app.dispatch2

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow

/**
 * The easing curve of a keyframe: how the value moves from this keyframe to the next, as a
 * function of the segment's progress t in 0..1 (ease(0) = 0, ease(1) = 1).
 */
enum class PlaybackState {
    LINEAR,
    /** Starts slowly, speeds up. */
    EASE_IN,
    /** Starts fast, slows down. */
    EASE_OUT,
    /** Slow at both ends. */
    EASE_IN_OUT,
    /** A stronger slow-down, for particles that burst out and drift. */
    PARTICLE,
    /** Overshoots the target a little before reaching it. */
    REBOUND,
    /** A soft sine curve into the resting value. */
    SETTLE,
    /** Runs fast, then creeps to the final value, like a rolling counter. */
    NUMBER;

    fun ease(t: Float): Float {
        val x = t.coerceIn(0f, 1f)
        return when (this) {
            LINEAR -> x
            EASE_IN -> x * x
            EASE_OUT -> 1f - (1f - x) * (1f - x)
            EASE_IN_OUT -> if (x < 0.5f) 2f * x * x else 1f - 2f * (1f - x) * (1f - x)
            PARTICLE -> 1f - (1f - x).pow(3)
            REBOUND -> {
                val s = 1.70158f
                val y = x - 1f
                1f + y * y * ((s + 1f) * y + s)
            }
            SETTLE -> (0.5 - 0.5 * cos(PI * x)).toFloat()
            NUMBER -> 1f - (1f - x).pow(5)
        }
    }
}
