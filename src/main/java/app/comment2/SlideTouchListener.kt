/*
 * Turns horizontal swipes on a RecyclerView into profile-panel drags. With the panel closed, a
 * leftward swipe past touchSlop that is mostly horizontal resolves a user id, preloads the profile
 * and starts a drag; with it open, a rightward swipe starts one. Once the gesture is claimed,
 * onTouchEvent feeds movement to dragBy, and up or cancel settles by velocity and ends the drag.
 */
package app.comment2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SlideTouchListener(val state: SlideGestureState) : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Neither a new drag nor an open panel to close, so touches go straight to the list.
        if (!state.canStartDrag() && !state.host.isOpen()) return false
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                state.downX = e.rawX
                state.downY = e.rawY
                state.lastX = e.rawX
                state.armed = false
                state.dragging = false
                state.hasMoved = false
                // Claiming the down when open sends the whole gesture to onTouchEvent, keeping
                // taps away from the list underneath.
                return state.host.isOpen()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.rawX - state.downX
                val dy = e.rawY - state.downY
                if (state.host.isOpen()) {
                    // Mostly horizontal means |dx| above 1.5 times |dy|: with slop 8, dx 20 and dy
                    // 10 pass, since 20 > 8 and 20 > 15.
                    if (!state.dragging && dx > state.touchSlop && abs(dx) > abs(dy) * 1.5f) {
                        state.beginDrag(rv)
                        return true
                    }
                    return state.dragging
                }
                if (!state.canStartDrag()) return false
                if (!state.dragging && dx < -state.touchSlop && abs(dx) > abs(dy) * 1.5f) {
                    state.onRequestUserId()
                    val resolvedUserId = state.resolveUserId()
                    // Without a user id no drag starts and the list keeps the gesture.
                    if (resolvedUserId.isBlank()) return false
                    state.host.updateUserId(resolvedUserId)
                    state.host.preloadUserProfile(resolvedUserId)
                    state.beginDrag(rv)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!state.dragging) return false
                if (state.armed || state.dragging) {
                    // settle runs before endDrag clears the drag flags.
                    state.host.settle(state.velocityOf(e))
                }
                state.endDrag(rv)
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                state.downX = e.rawX
                state.downY = e.rawY
                state.lastX = e.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                // When the gesture was claimed at down, moves arrive here and not at the
                // intercept, so the rightward start check is repeated.
                if (!state.dragging && state.host.isOpen()) {
                    val dx = e.rawX - state.downX
                    val dy = e.rawY - state.downY
                    if (dx > state.touchSlop && abs(dx) > abs(dy) * 1.5f) {
                        state.beginDrag(rv)
                    }
                }
                if (state.dragging) {
                    // Delta since the previous move; rightward values lower the offset in dragBy.
                    val dx = e.rawX - state.lastX
                    state.lastX = e.rawX
                    if (abs(dx) > 0f) state.hasMoved = true
                    state.host.dragBy(dx)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!state.dragging) return
                if (state.armed || state.dragging) {
                    state.host.settle(state.velocityOf(e))
                }
                state.endDrag(rv)
            }
        }
    }

    /**
     * Disallow requests from children are ignored.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
