/*
 * Writes each animated float into the view's barLevels slot at index, then requests a redraw.
 */
package app.anim

import android.animation.ValueAnimator
import com.talvatro.tianju.ui.view.VoiceWaveView

class VoiceWaveUpdater(
    private val view: VoiceWaveView,
    private val index: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The index must lie within barLevels, and the animator must produce Float values.
        view.barLevels[index] = animation.animatedValue as Float
        view.invalidate()
    }
}
