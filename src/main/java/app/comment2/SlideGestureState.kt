/*
 * Touch-tracking state for horizontal profile-panel drags, shared by SlideTouchListener's
 * intercept and touch callbacks. downX and downY are the gesture origin, lastX the last x handled
 * for incremental deltas, and hasMoved records whether any non-zero movement reached the panel.
 * touchSlop stays 0 until a caller sets it.
 */
package app.comment2

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SlideGestureState(
    val host: ProfileSlideController,
    val canStartDrag: () -> Boolean,
    val resolveUserId: () -> String,
    val onRequestUserId: () -> Unit,
    val onGestureActiveChanged: (Boolean) -> Any?
) {
    var touchSlop = 0
    var downX = 0f
    var downY = 0f
    var lastX = 0f
    var armed = false
    var dragging = false
    var hasMoved = false

    /**
     * Stops ancestors from intercepting, so the rest of the gesture stays with this list.
     */
    fun beginDrag(view: RecyclerView) {
        dragging = true
        armed = true
        view.parent?.requestDisallowInterceptTouchEvent(true)
        onGestureActiveChanged(true)
    }

    fun endDrag(view: View) {
        view.parent?.requestDisallowInterceptTouchEvent(false)
        if (hasMoved) {
            // After real movement the inactive notification is posted to run after the current
            // event; a drag without movement reports it immediately.
            view.post {
                onGestureActiveChanged(false)
            }
        } else {
            onGestureActiveChanged(false)
        }
        armed = false
        dragging = false
        hasMoved = false
    }

    /**
     * Average horizontal speed since ACTION_DOWN in pixels per second: -300 px over 150 ms gives
     * -2000, past settle's -800 fling limit. Returns 0 when no time has passed.
     */
    fun velocityOf(event: MotionEvent): Float {
        val elapsed = (event.eventTime - event.downTime).coerceAtLeast(1L)
        val distance = event.rawX - downX
        if (event.eventTime == event.downTime) return 0f
        return (distance / elapsed) * 1000f
    }
}
