package app.visibility

import android.view.View

/**
 * A visibility animation: when it ends, AnimatorCallback kind 7 makes the [owner]'s view
 * INVISIBLE (a null view is skipped).
 */
interface VisibilityAnimation {
    val owner: Owner

    interface Owner {
        val view: View?
    }
}
