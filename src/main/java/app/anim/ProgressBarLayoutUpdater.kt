/*
 * On each frame, blends the bar's track height and thumb size between the captured start values
 * (at 1) and the dp defaults (at 0), then redraws.
 */
package app.anim

import android.animation.ValueAnimator

import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

class ProgressBarLayoutUpdater(
    val bar: ExpandableVideoProgressBar,
    val fromLeft: Int,
    val fromTop: Int,
    val fromRight: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val b = bar
        val value = animation.animatedValue as Float
        // For example, fromLeft 8 and strokeWidthDp 4 at a value of 0.5 give 6; toInt drops
        // fractions.
        b.currentTrackHeight = (fromLeft * value + b.strokeWidthDp * (1 - value)).toInt()
        b.currentThumbWidth = (fromTop * value + b.thumbWidthDp * (1 - value)).toInt()
        b.currentThumbHeight = (fromRight * value + b.thumbHeightDp * (1 - value)).toInt()
        b.invalidate()
    }
}
