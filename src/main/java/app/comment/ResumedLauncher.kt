/*
 * Polls playback state only while the host activity is resumed; repeatOnLifecycle cancels the loop
 * on pause and starts it again on the next resume.
 */
package app.comment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.playback.PlaybackController
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * While the host's activity is RESUMED, calls [PlaybackController.syncState]
 * every 500 ms.
 */
class ResumedLauncher(private val host: FloatingPlayerBar) {

    /**
     * Suspends the caller until the activity is destroyed, so it belongs in its own coroutine.
     */
    suspend fun run() {
        host.activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (isActive) {
                PlaybackController.syncState()
                delay(500L)
            }
        }
    }
}
