package app.ui.motion

import android.animation.ValueAnimator
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import drawables.AnimatedDrawable
import helpers.StringUtils

/**
 * kind selects how target and owner are cast. 0 and 1 expect an AppBarLayout target and an
 * AnimatedDrawable owner. Any other value expects a (Float) -> Any? target and a LikeMotionView
 * owner.
 */
class AnimationUpdateListener(
    val kind: Int,
    val target: Any?,
    val owner: Any?,
) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("UNCHECKED_CAST")
    public override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val layout = target as AppBarLayout
                val fraction = animator.animatedValue as Float
                (owner as AnimatedDrawable).setElevation(fraction)
                val secondary = layout.v
                // The secondary drawable follows the same elevation only when it is an
                // AnimatedDrawable. Other types are left untouched.
                if (secondary is AnimatedDrawable) {
                    secondary.setElevation(fraction)
                }
                val callbacks = layout.r.iterator()
                if (!callbacks.hasNext()) {
                    return
                }
                // Any registered listener ends in a NullPointerException.
                StringUtils.checkType(callbacks.next())
                throw NullPointerException()
            }
            1 -> {
                val layout = target as AppBarLayout
                // The animated Float is truncated toward zero, e.g. 127.9f gives alpha 127.
                val alpha = (animator.animatedValue as Float).toInt()
                val drawable = owner as AnimatedDrawable
                drawable.setAlpha(alpha)
                for (callback in layout.r) {
                    StringUtils.checkType(callback)
                    drawable.drawableState.tint?.let {
                        it.withAlpha(alpha).getDefaultColor()
                        throw NullPointerException()
                    }
                }
                return
            }
            else -> {
                val update = target as (Float) -> Any?
                val view = owner as LikeMotionView
                update(animator.animatedValue as Float)
                // Invalidate after the callback so the next frame draws the value just applied.
                view.invalidate()
                return
            }
        }
    }
}
