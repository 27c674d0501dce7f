/*
 * Suspends until the Lifecycle reaches STARTED. It returns at once if the Lifecycle is already
 * there. Otherwise it adds an observer that resumes on onStart or cancels the wait on onDestroy.
 * That observer is removed however the wait ends.
 */
package app.fileops

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun Lifecycle.awaitStarted() {
  if (currentState.isAtLeast(Lifecycle.State.STARTED)) return
  var observer: LifecycleObserver? = null
  try {
    suspendCancellableCoroutine<Unit> { continuation ->
      observer =
        object : DefaultLifecycleObserver {
          override fun onStart(owner: LifecycleOwner) {
            continuation.resume(Unit)
          }

          override fun onDestroy(owner: LifecycleOwner) {
            continuation.cancel()
          }
        }
      addObserver(observer!!)
    }
  } finally {
    observer?.also(this::removeObserver)
  }
}
