/*
 * Forwards each system screen-capture notification to the guard's onCaptureStarted callback.
 */
package app.comment

import android.app.Activity

class ScreenCaptureCallbackImpl(private val guard: ScreenCaptureGuard) : Activity.ScreenCaptureCallback {

    override fun onScreenCaptured() {
        guard.onCaptureStarted()
    }
}
