package app.dispatch2

/**
 * A value over time given by [keyframes] in ascending time order. Between two keyframes the value
 * follows the earlier keyframe's curve; a LINEAR keyframe takes the track's [curve]. Before the
 * first and after the last keyframe the value holds.
 */
class KeyframeTrack(
    private val keyframes: Array<Keyframe>,
    private val curve: PlaybackState = PlaybackState.LINEAR,
) {
    /** The value at [ms] milliseconds. */
    fun valueAt(ms: Float): Float {
        if (ms <= keyframes.first().ms) return keyframes.first().value
        for (i in 1 until keyframes.size) {
            val next = keyframes[i]
            if (ms <= next.ms) {
                val start = keyframes[i - 1]
                val span = next.ms - start.ms
                if (span <= 0f) return next.value
                val segmentCurve = if (start.curve == PlaybackState.LINEAR) curve else start.curve
                val t = segmentCurve.ease((ms - start.ms) / span)
                return start.value + (next.value - start.value) * t
            }
        }
        return keyframes.last().value
    }
}
