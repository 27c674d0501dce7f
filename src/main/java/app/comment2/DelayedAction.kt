/*
 * Runnable posted for a deferred change to PlayerControls. Modes 0 to 2 hide the bottom bar, top
 * bar or play/pause button, mode 3 hides the controls, and any other mode toggles them.
 */
package app.comment2

import android.view.View

class DelayedAction(val owner: PlayerControls, val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            owner.bottomBarView.visibility = View.GONE
            return
        }
        if (mode == 1) {
            owner.topBarView.visibility = View.GONE
            return
        }
        if (mode == 2) {
            owner.playPauseButton.visibility = View.GONE
            return
        }
        if (mode == 3) {
            owner.hideControls(true)
            return
        }
        // The toggle is skipped while the controls are locked.
        if (!owner.locked) {
            if (owner.controlsShown) owner.hideControls(true) else owner.showControls(true)
        }
    }
}
