package androidx.transition

import android.animation.Animator

/**
 * The project's running transition (kept under the name the files call): the animators it runs
 * now ([m], kept up to date by AnimatorCleanupListener kind 1), which [cancel] stops.
 */
open class g_2 {
    @JvmField
    val m = ArrayList<Animator>()

    open fun cancel() {
        for (animator in ArrayList(m).asReversed()) animator.cancel()
    }
}
