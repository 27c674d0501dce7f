/*
 * Turns raw touches into gestures, chosen by kind. Kind 1 lets a splash screen tell a tap from an
 * upward swipe. Any kind other than 0 or 1, including the -1 set by the one-argument constructor,
 * drags a sliding panel through a SlideGestureState and its host. On that path, DOWN resets the
 * state's fields, MOVE arms the drag, and UP or CANCEL settles the panel.
 */
package app.listener

import android.view.MotionEvent
import android.view.View
import app.comment2.SlideGestureState
import com.talvatro.tianju.ui.activity.SplashActivity
import kotlin.math.abs

class TouchListener(val target: Any, val kind: Int) : View.OnTouchListener, videolist.OnPlaybackLongPressListener {

    /** The episode player's long-press listener on its pages (videolist.OnPlaybackLongPressListener). */
    constructor(target: Any) : this(target, -1)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val binding = target
        return when (kind) {
            // Material's dropdown end icon watches its own touches (the library installs and runs
            // that listener; its fields are the library's own): nothing in the app creates kind 0,
            // and the event is left unconsumed.
            0 -> false
            1 -> {
                // Returning true on DOWN is what makes the view receive the MOVE and UP events of
                // the same gesture.
                val activity = binding as SplashActivity
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        activity.startX = event.x
                        activity.startY = event.y
                        true
                    }

                    MotionEvent.ACTION_UP -> {
                        val dx = event.x - activity.startX
                        val dy = event.y - activity.startY
                        // A release counts as a tap only if the finger stayed within the threshold
                        // on both axes; with threshold 20, dx 5 and dy -8 lead to performClick.
                        val threshold = activity.startupController.value as Int
                        if (kotlin.math.abs(dx) < threshold && kotlin.math.abs(dy) < threshold) {
                            v.performClick()
                        }
                        true
                    }

                    MotionEvent.ACTION_CANCEL -> true

                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.x - activity.startX
                        val dy = event.y - activity.startY
                        // An upward move of at least the threshold that is more vertical than
                        // horizontal leaves the splash, e.g. dy -30 with dx 10 at threshold 20.
                        if (-dy >= activity.startupController.value as Int && kotlin.math.abs(dy) > kotlin.math.abs(dx)) {
                            activity.navigateAfterSplash()
                        }
                        true
                    }

                    else -> false
                }
            }
            else -> {
                val state = binding as SlideGestureState
                val controller = state.host
                // A closed panel whose state refuses to start a drag ignores the whole gesture.
                if (!controller.isOpen() && !state.canStartDrag()) {
                    return false
                }

                when (event.actionMasked) {
                    // DOWN resets the gesture and is consumed only while the panel is open, so on
                    // a closed panel the children still get taps.
                    MotionEvent.ACTION_DOWN -> {
                        state.armed = false
                        state.downX = event.rawX
                        state.downY = event.rawY
                        state.lastX = event.rawX
                        state.dragging = false
                        state.hasMoved = false
                        // 已打开时拦截事件
                        return controller.isOpen()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // deltaX and deltaY, measured from the down point, decide whether to arm;
                        // dx, measured from the previous event, is how far the panel moves.
                        val deltaX = event.rawX - state.downX
                        val deltaY = event.rawY - state.downY
                        val dx = event.rawX - state.lastX
                        state.lastX = event.rawX

                        if (!state.armed) {
                            when {
                                // An open panel arms on a rightward move past touchSlop that is
                                // more than 1.5 times the vertical move: deltaX 30, deltaY 15 and
                                // slop 10 arm, since 30 > 22.5.
                                controller.isOpen() && deltaX > state.touchSlop && abs(deltaX) > abs(deltaY) * 1.5f -> {
                                    state.armed = true
                                    state.dragging = true
                                    state.onGestureActiveChanged(true)
                                }

                                // A closed panel arms on a leftward move with the same ratio, but
                                // only once a non-blank user id resolves; a blank id leaves the
                                // gesture unarmed and unconsumed.
                                !controller.isOpen() && deltaX < -state.touchSlop && abs(deltaX) > abs(deltaY) * 1.5f -> {
                                    state.onRequestUserId()
                                    val userId = state.resolveUserId()
                                    if (userId.isBlank()) {
                                        return false
                                    }
                                    if (userId.isNotBlank()) {
                                        controller.updateUserId(userId)
                                    }
                                    if (userId.isNotBlank()) {
                                        controller.updateUserId(userId)
                                        controller.showUserInfo(userId)
                                        controller.profileContainer.visibility = View.VISIBLE
                                    }
                                    state.armed = true
                                    state.dragging = true
                                    state.onGestureActiveChanged(true)
                                }
                            }
                        }

                        // Once armed, each move drags by the step since the last event and is
                        // consumed; hasMoved turns true only on a non-zero step.
                        if (state.armed) {
                            if (kotlin.math.abs(dx) > 0f) {
                                state.hasMoved = true
                            }
                            controller.dragBy(dx)
                            return true
                        }
                        false
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        // Only an armed gesture is settled with the release velocity and then
                        // ended; otherwise the event passes on.
                        if (state.armed) {
                            controller.settle(state.velocityOf(event))
                            state.endDrag(v)
                            return true
                        }
                        false
                    }

                    else -> false
                }
            }
        }
    }
}
