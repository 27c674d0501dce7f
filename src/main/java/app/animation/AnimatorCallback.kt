/*
 * Dispatches Animator start, end and cancel events by the integer name, casting target to the type
 * each kind expects, so a mismatched pair throws ClassCastException on the first event. Kinds 2
 * and 3 forward to an AnimationHost's callbacks or to a ViewAnimationListener, while kinds 0, 6,
 * 7, 10 and the default act when the animation ends. Kind 0 relies on Animator calling
 * onAnimationCancel before onAnimationEnd when a run is cancelled.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import app.animatable.AnimationCallback
import app.animatable.AnimationHost
import app.comment2.MovingWatermark
import app.crop.CropRectListener
import app.motion.AnimatorHolder
import app.util.ViewAnimationListener
import app.visibility.VisibilityAnimation
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.UCropView

/** Shared animator listener; [name] selects how [target] is handled. */
class AnimatorCallback(
    val target: Any,
    val name: Int,
) : AnimatorListenerAdapter() {
    /**
     * Kind 3 form: the listener becomes target and receives onStart, onEnd and onCancel.
     */
    constructor(target: ViewAnimationListener, view: View) : this(name = 3, target = target)

    override fun onAnimationStart(animation: Animator) {
        when (name) {
            2 -> {
                val host = target as AnimationHost
                // Loops over a copy so a callback that edits host.callbacks mid-dispatch cannot
                // shift or break the iteration; the end branch does the same.
                val callbacks = ArrayList<Any?>(host.callbacks)
                for (i in 0 until callbacks.size) {
                    (callbacks[i] as AnimationCallback).onAnimationStart(host)
                }
            }
            3 -> (target as ViewAnimationListener).onStart()
            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (name) {
            0 -> {
                val view = target as FollowBadgeView
                view.progress = 3020f
                view.invalidate()
                // On a cancel, dirty is already true here, so onAnimationFinished runs only after
                // an uninterrupted end, while progress and the redraw happen either way.
                if (!view.dirty) {
                    view.onAnimationFinished?.invoke()
                }
            }
            // 1, 4, 5, 8, 9: the end listeners of androidx.transition's Transition and of Material's
            // and AppCompat's behaviors, whose fields are their libraries' own; each library
            // installs and runs its own copy, and nothing in the app creates these kinds.
            1 -> animation.removeListener(this)
            2 -> {
                val host = target as AnimationHost
                val callbacks = ArrayList<Any?>(host.callbacks)
                for (i in 0 until callbacks.size) {
                    (callbacks[i] as AnimationCallback).onAnimationEnd(host)
                }
            }
            3 -> (target as ViewAnimationListener).onEnd()
            4 -> target as HideBottomViewOnScrollBehavior<*>
            5 -> target as ActionBarOverlayLayout
            6 -> with(target as AnimatorHolder) {
                // Clears the reference only if it still names this animator, so a newer one
                // started meanwhile is kept.
                if (runningAnimator === animation) {
                    runningAnimator = null
                }
            }
            7 -> {
                super.onAnimationEnd(animation)
                (target as VisibilityAnimation).owner.view?.visibility = View.INVISIBLE
            }
            8 -> Unit
            9 -> target as ExpandableTransformationBehavior
            10 -> with(target as OverlayView) {
                val listener = A
                if (listener != null) {
                    ((listener as CropRectListener).cropView as UCropView).a.setCropRect(a)
                }
            }
            else -> with(target as MovingWatermark) {
                if (animator === animation) {
                    animator = null
                }
                // While visible stays true, each end posts animateRunnable 1200 ms later, so an
                // end at t ms schedules it at t + 1200; clearing visible stops the repeat.
                if (visible) {
                    container.postDelayed(animateRunnable, 1200)
                }
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (name) {
            0 -> {
                val view = target as FollowBadgeView
                view.dirty = true
            }
            3 -> (target as ViewAnimationListener).onCancel()
            5 -> target as ActionBarOverlayLayout
            else -> super.onAnimationCancel(animation)
        }
    }
}
