package app.anim

import android.animation.ValueAnimator
import app.comment2.BottomSheetController
import app.comment2.SeriesSheetController
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView

/**
 * Passes each animated value to its target, by kind: 1 the follow badge's progress (redrawn),
 * 5 the series sheet's and 6 the bottom sheet's slide progress (which also moves the sheet).
 */
class AnimatorUpdateAction(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        when (kind) {
            1 -> (target as FollowBadgeView).apply {
                progress = value
                invalidate()
            }
            5 -> (target as SeriesSheetController).applyProgress(value, true)
            else -> (target as BottomSheetController).applyProgress(value, true)
        }
    }
}
