/*
 * Forwards each frame of a value animator to the reward-success popup's badge animation. It passes
 * the centre view, both easing curves, the three badge views with their scale arrays and the
 * current animated value.
 */
package app.ui.popup

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator

import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup

class ScaleAnimatorListener(
    private val centerView: View,
    private val easeOut: PathInterpolator,
    private val easeIn: PathInterpolator,
    private val topView: View,
    private val topScales: FloatArray,
    private val leftView: View,
    private val leftScales: FloatArray,
    private val bottomView: View,
    private val bottomScales: FloatArray,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // animatedValue must be a Float, so the animator has to produce float values, as ofFloat
        // does; an int animator would throw on this cast.
        SeriesRewardSuccessPopup.animateBadges(centerView, easeOut, easeIn, topView, topScales, leftView, leftScales, bottomView, bottomScales, animator.animatedValue as Float)
    }
}
