/*
 * Interpolates linearly between evenly spaced samples, for easings written as linear(...).
 */
package app.anim

import android.view.animation.Interpolator

class SampledInterpolator(private val samples: List<Float>) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        val position = input.coerceIn(0f, 1f) * samples.lastIndex
        // The cap keeps input 1 on the last segment; with 3 samples, position 2 gives lowerIndex 1
        // and localT 1. This needs at least two samples.
        val lowerIndex = position.toInt().coerceAtMost(samples.lastIndex - 1)
        val localT = position - lowerIndex
        val start = samples[lowerIndex]
        return start + (samples[lowerIndex + 1] - start) * localT
    }
}
