package app.easing

import android.view.animation.Interpolator

/** The sheets' slide curve; kind 1 is a cubic ease-out (fast start, gentle stop). */
class EaseInterpolator(private val kind: Int) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val remaining = 1f - input
        return 1f - remaining * remaining * remaining
    }
}
