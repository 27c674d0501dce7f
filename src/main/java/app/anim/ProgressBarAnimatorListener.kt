/*
 * Handles the end of progress-bar animations, and mode decides what target is. Mode 0 clears the
 * seek listener's animating flag and lays out again, mode 1 chains a 200 ms shrink, and any other
 * mode runs target as a lambda. Start, repeat and cancel do nothing here.
 */
package app.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

class ProgressBarAnimatorListener(
    val target: Any?,
    val mode: Int
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) = handleCancel(animation)
    override fun onAnimationEnd(animation: Animator) = handleEnd(animation)
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) = handleStart(animation)

    private fun handleCancel(animation: Animator) {}

    private fun handleEnd(animation: Animator) {
        val b = target
        when (mode) {
            0 -> {
                val bb = b as ExpandableVideoProgressBar
                bb.seekListener?.setAnimating(false)
                // Layout, including the parent's, is requested only when the bar is not compact,
                // so the parent can measure the bar's settled size again.
                if (!bb.compact) {
                    bb.requestLayout()
                    val parentView = bb.getParent() as? View
                    parentView?.requestLayout()
                }
            }
            1 -> {
                // The current sizes are the start point. The new animation runs from 1 to 0, so
                // ProgressBarLayoutUpdater moves them toward the dp defaults, and a mode 0
                // listener finishes the settle.
                val mX = (b as ExpandableVideoProgressBar).currentTrackHeight
                val mY = b.currentThumbWidth
                val mZ = b.currentThumbHeight

                val am = ValueAnimator.ofFloat(1f, 0f).setDuration(200L)
                am.addUpdateListener(ProgressBarLayoutUpdater(b, mX, mY, mZ))
                am.addListener(ProgressBarAnimatorListener(b, 0))
                am.start()
            }
            else -> {
                // target must be a no-argument lambda here; any other type fails this cast.
                val block = b as () -> Unit
                block.invoke()
            }
        }
    }

    private fun handleStart(animation: Animator) {}
}
