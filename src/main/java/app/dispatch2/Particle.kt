package app.dispatch2

import android.animation.ValueAnimator

/**
 * One like burst at ([x], [y]) in view px, [elapsed] ms into its run; [angleOffset] turns the
 * burst heart, and [animator] drives [elapsed] until the burst is removed.
 */
class Particle(
    val x: Float,
    val y: Float,
    val angleOffset: Float,
) {
    var elapsed: Float = 0f
    var animator: ValueAnimator? = null
}
