/*
 * Turns ValueAnimator frames into updates chosen by kind. Kind 0 animates app bar elevation and
 * kind 1 animates app bar alpha; any other kind passes the value to a lambda and redraws a
 * LikeMotionView. For the app bar kinds, target is the AppBarLayout and owner its
 * MaterialShapeDrawable. On each frame, the layout's lift-on-scroll listeners are read by
 * reflection and told the new value.
 */
package app.ui.motion

import android.animation.ValueAnimator
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import com.google.android.material.shape.MaterialShapeDrawable as AnimatedDrawable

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
                // The same animated Float goes to the owner drawable and, when the status bar
                // foreground is also a MaterialShapeDrawable, to that too, so both keep the same
                // elevation.
                val fraction = animator.animatedValue as Float
                (owner as AnimatedDrawable).setElevation(fraction)
                val secondary = layout.statusBarForeground
                if (secondary is AnimatedDrawable) {
                    secondary.setElevation(fraction)
                }
                // The listener list is read from a private field by name on every frame; if
                // AppBarLayout has no such field, getDeclaredField throws NoSuchFieldException.
                val callbacks = liftListeners(layout).iterator()
                if (!callbacks.hasNext()) {
                    return
                }
                // Every registered listener hears the elevation and the resolved tint colour.
                callbacks.forEach { it.onUpdate(fraction, (owner as AnimatedDrawable).resolvedTintColor) }
            }
            1 -> {
                val layout = target as AppBarLayout
                // The Float is truncated toward zero to give the alpha, e.g. 127.9 becomes 127.
                val alpha = (animator.animatedValue as Float).toInt()
                val drawable = owner as AnimatedDrawable
                drawable.setAlpha(alpha)
                for (callback in liftListeners(layout)) {
                    // Listeners hear elevation 0 and the fill colour at the current alpha; if the
                    // drawable has no fill colour, no listener is called.
                    drawable.fillColor?.let {
                        callback.onUpdate(0f, it.withAlpha(alpha).getDefaultColor())
                    }
                }
                return
            }
            else -> {
                val update = target as (Float) -> Any?
                val view = owner as LikeMotionView
                // The view is invalidated after the lambda runs so it redraws with the new value.
                update(animator.animatedValue as Float)
                view.invalidate()
                return
            }
        }
    }

    /** The AppBarLayout's lift-on-scroll listeners (it offers no getter for them). */
    @Suppress("UNCHECKED_CAST")
    private fun liftListeners(layout: AppBarLayout): List<AppBarLayout.LiftOnScrollListener> =
        AppBarLayout::class.java.getDeclaredField("liftOnScrollListeners")
            .apply { isAccessible = true }.get(layout) as List<AppBarLayout.LiftOnScrollListener>
}
