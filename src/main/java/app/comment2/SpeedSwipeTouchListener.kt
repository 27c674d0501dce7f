/*
 * Watches touches on the player's overlay for two vertical swipes: up while PlayerControls has a
 * pending action, and down while the speed is locked. Down records the start point and resets
 * state. Move picks at most one direction per gesture. Up runs the matching task, and both up and
 * cancel then run any pending action and release the parent's interception. It always returns
 * false, so other listeners still get the events.
 */
package app.comment2

import android.view.MotionEvent
import android.view.View
import app.episode.PlayingSupplier
import app.episode.TaskRunnable

class SpeedSwipeTouchListener(
    val owner: PlayerControls,
    val isSpeedLocked: PlayingSupplier,
    val onLongPressSwipeUp: TaskRunnable,
    val onLockedSpeedSwipeDown: TaskRunnable,
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // ACTION_DOWN: with the speed locked, the parent is kept from intercepting the gesture
            // from the start.
            0 -> {
                owner.touchDownY = event.y; owner.swipeHandled = false; owner.swipeDirection = 0
                if (isSpeedLocked.getAsBoolean()) owner.touchOverlay.parent?.requestDisallowInterceptTouchEvent(true)
            }

            // ACTION_UP: the chosen swipe task runs before the pending action.
            1 -> {
                // 1 = swipe up during a long press, 2 = swipe down while the speed is locked
                val direction = owner.swipeDirection
                if (direction == 1) onLongPressSwipeUp.run()
                if (direction == 2) onLockedSpeedSwipeDown.run()
                owner.swipeDirection = 0
                if (owner.hasPendingAction) {
                    owner.hasPendingAction = false
                    owner.pendingAction?.run()
                }
                owner.touchOverlay.parent?.requestDisallowInterceptTouchEvent(false)
            }

            // ACTION_CANCEL runs the pending action but no swipe task.
            3 -> {
                owner.swipeDirection = 0
                if (owner.hasPendingAction) {
                    owner.hasPendingAction = false
                    owner.pendingAction?.run()
                }
                owner.touchOverlay.parent?.requestDisallowInterceptTouchEvent(false)
            }

            2 -> {
                // ACTION_MOVE: once a swipe is chosen, later moves are ignored.
                if (owner.swipeHandled) return false
                val dy = event.y - owner.touchDownY
                // The 64 dp threshold is 192 px at density 3, and upward motion gives a negative
                // dy.
                val threshold = 64.0f * owner.touchOverlay.resources.displayMetrics.density
                if (owner.hasPendingAction && dy <= -threshold) {
                    owner.swipeHandled = true
                    owner.swipeDirection = 1
                } else if (isSpeedLocked.getAsBoolean() && dy >= threshold) {
                    owner.swipeHandled = true
                    owner.swipeDirection = 2
                } else return false
                owner.touchOverlay.performHapticFeedback(4)
            }
        }
        return false
    }
}
