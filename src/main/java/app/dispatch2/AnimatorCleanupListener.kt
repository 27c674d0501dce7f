/*
 * Performs end-of-animation work chosen by name. Kind 0 runs the Function0 target, then
 * invalidates the LikeMotionView caller; kind 1 adds each animator to the caller's m at start and
 * removes it from m and from the target at end. Other kinds do nothing at end and use the default
 * start.
 */
package app.dispatch2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.transition.g_2
import app.request.EmptyCallback
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import kotlin.jvm.functions.Function0
import app.cache.b_2

class AnimatorCleanupListener private constructor(
    val name: Int,
    val target: Any,
    val caller: Any,
) : AnimatorListenerAdapter() {
    constructor(animation: g_2, drawerViews: b_2) : this(1, drawerViews, animation)

    /**
     * Reorders arguments into the primary constructor; view becomes caller.
     */
    constructor(target: Any, name: Int, view: View) : this(name, target, view)

    override fun onAnimationEnd(animation: Animator) {
        when (name) {
            0 -> {
                (target as Function0<*>)()
                (caller as LikeMotionView).invalidate()
            }
            1 -> {
                (target as b_2).remove(animation)
                (caller as g_2).m.remove(animation)
            }
            else -> {} // the library's own internal work (core's WindowInsetsAnimationCompat end dispatch), which the served androidx core does itself
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (name) {
            1 -> (caller as g_2).m.add(animation)
            else -> super.onAnimationStart(animation)
        }
    }
}
