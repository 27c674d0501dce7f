/*
 * Copies each animated value into the view's progress, updates its animating flag, and invalidates
 * it to trigger a redraw.
 */
package app.anim

import android.animation.ValueAnimator
import com.talvatro.tianju.ui.view.TrackingIconView

class TrackingIconUpdater(
    private val view: TrackingIconView,
    private val threshold: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast requires a Float-producing animator, such as one built with
        // ValueAnimator.ofFloat.
        val value = animation.animatedValue as Float
        view.progress = value
        // A value equal to threshold already counts as not animating.
        view.animating = value < threshold
        view.invalidate()
    }
}
