/*
 * Runs one deferred player-screen action chosen by actionId. Ids 0 and 1 both take down a visible
 * user-id marquee, 2 opens the focused comment, and any other id shows the detail sheet unless the
 * activity is finishing. Each branch reads its controller from the activity when it runs, so it
 * acts on the activity's current state rather than on the state at the time it was posted.
 */
package app.comment2

import android.view.View
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

class DelayedAction2(val activity: EpisodePlayerActivity, val actionId: Int) :
    Runnable {

    override fun run() {
        when (actionId) {
            0 -> {
                val userIdMarqueeController = activity.userIdMarqueeController

                // Only a visible marquee is taken down; when it is not visible the action does
                // nothing.
                if (userIdMarqueeController.visible) {
                    userIdMarqueeController.textView.visibility = View.INVISIBLE
                    val valueAnimator = userIdMarqueeController.animator
                    if (valueAnimator != null) {
                        // The field is cleared and the listeners are removed before cancel, so
                        // cancelling does not deliver cancel or end callbacks to listeners that
                        // might act on the marquee again.
                        userIdMarqueeController.animator = null
                        valueAnimator.removeAllListeners()
                        valueAnimator.cancel()
                    }
                    val animationAnimator = userIdMarqueeController.animateRunnable
                    val host = userIdMarqueeController.container
                    // The pending animation runnable is removed so it cannot restart the marquee,
                    // and an OverlayRunnable of kind 2 is then posted to run on the container's
                    // message queue.
                    host.removeCallbacks(animationAnimator)
                    host.post(OverlayRunnable(userIdMarqueeController, 2))
                    return
                }
                return
            }

            1 -> {
                val controller_userMarquee = activity.userIdMarqueeController
                // Same teardown as case 0, applied to the same marquee controller.
                if (controller_userMarquee != null && controller_userMarquee.visible) {
                    controller_userMarquee.textView.visibility = View.INVISIBLE
                    val valueAnimator2 = controller_userMarquee.animator
                    if (valueAnimator2 != null) {
                        controller_userMarquee.animator = null
                        valueAnimator2.removeAllListeners()
                        valueAnimator2.cancel()
                    }
                    val animationAnimator2 = controller_userMarquee.animateRunnable
                    val host2 = controller_userMarquee.container
                    host2.removeCallbacks(animationAnimator2)
                    host2.post(OverlayRunnable(controller_userMarquee, 2))
                    return
                }
                return
            }

            2 -> {
                activity.openFocusedComment()
                return
            }

            else -> {
                // A finishing activity gets no detail sheet; the action just returns.
                if (!activity.isFinishing) {
                    activity.showDetailSheet()
                    return
                }
                return
            }
        }
    }
}
