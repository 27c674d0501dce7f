package app.anim

import android.view.ViewTreeObserver
import app.adapter.VisibilityTracker

/**
 * A pre-draw listener for [target]. Kind 1 (a VisibilityTracker's list) asks for an idle check
 * before each frame, so a list that becomes shown by a layout change is checked too.
 */
class PreDrawListener(private val target: Any, private val kind: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        (target as VisibilityTracker).scheduleIdleCheck()
        // Never cancels the drawing pass.
        return true
    }
}
