/*
 * Listener for sheet animations on two controller types, chosen by kind: 0 for
 * SeriesSheetController, any other value for BottomSheetController. A normal end clears the
 * controller's animator field, applies the final progress with true and runs onEnd. A cancel only
 * clears the field and suppresses the end work.
 */
package app.comment2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class SlideAnimatorListener(
    val target: Any,
    val value: Float,
    val onEnd: (() -> Any?)?,
    val kind: Int
) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        // Reset on each start, so one instance can serve repeated runs.
        cancelled = false
    }

    override fun onAnimationEnd(animation: Animator) {
        // onAnimationEnd also fires after a cancel, and this check skips the final progress and
        // onEnd then.
        if (cancelled) return
        when (kind) {
            0 -> {
                val controller = target as SeriesSheetController
                controller.sheetAnimator = null
                controller.applyProgress(value, true)
                onEnd?.invoke()
            }
            else -> {
                val controller = target as BottomSheetController
                controller.animator = null
                controller.applyProgress(value, true)
                onEnd?.invoke()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
        when (kind) {
            0 -> (target as SeriesSheetController).sheetAnimator = null
            else -> (target as BottomSheetController).animator = null
        }
    }
}
