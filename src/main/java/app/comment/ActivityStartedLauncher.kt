package app.comment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs [ObserveStateCoroutine] for the host each time the host's activity
 * reaches the STARTED state.
 */
class ActivityStartedLauncher(private val host: FloatingPlayerBar) {

    suspend fun run() {
        // Each return to STARTED runs a fresh ObserveStateCoroutine; stopping cancels the previous
        // one.
        host.activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ObserveStateCoroutine(host)()
        }
    }
}
