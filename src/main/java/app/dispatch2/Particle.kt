package app.dispatch2

import android.animation.ValueAnimator

/**
 * One burst of a like animation (LikeMotionView): drawn at [x], [y], turned by [angleOffset], and
 * aged by its [animator], which writes the elapsed milliseconds into [animatedValue]
 * (ActionCallback kind 1).
 */
class Particle(val x: Float, val y: Float, val angleOffset: Float) {
    var animator: ValueAnimator? = null

    var animatedValue: Float = 0f

    /** Milliseconds since the burst started. */
    val elapsed: Float get() = animatedValue
}
