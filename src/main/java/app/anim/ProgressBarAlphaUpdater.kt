/*
 * Fades and slides the bar's tip on each frame: the animated Float, expected from 0 to 1, sets
 * tipAlpha from 0 to 255 and tipOffsetY from -10 to 0, then the bar redraws.
 */
package app.anim

import android.animation.ValueAnimator

import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

class ProgressBarAlphaUpdater(
    val bar: ExpandableVideoProgressBar,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val b = bar
        when (mode) {
            0 -> {
                val value = animation.animatedValue as Float
                b.tipAlpha = (value * 255).toInt()
                // For example, a value of 0.5 gives tipAlpha 127 (127.5 truncated) and tipOffsetY
                // -5.
                b.tipOffsetY = ((1 - value) * -10).toInt()
                b.invalidate()
            }
            else -> {
                val value = animation.animatedValue as Float
                b.tipAlpha = (value * 255).toInt()
                b.tipOffsetY = ((1 - value) * -10).toInt()
                b.invalidate()
            }
        }
    }
}
