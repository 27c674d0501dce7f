/*
 * Forwards lifecycle events to one of two targets chosen by kind. Kind 0 is a VisibilityTracker,
 * started on resume and with pending work cancelled on pause, stop or destroy. Any other kind is a
 * SavedStateRestorer whose pendingRestore flag is true only between start and stop.
 */
package app.adapter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import savedstate.SavedStateRestorer

class LifecycleEventDispatcher(
    private val target: Any,
    private val kind: Int,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // The target's type must match kind; a mismatched pair throws ClassCastException
                // on the first event received.
                val t = target as VisibilityTracker
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        t.start()
                    }

                    Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY -> {
                        t.cancelPending()
                    }

                    else -> {}
                }
            }

            else -> {
                val r = target as SavedStateRestorer
                when (event) {
                    Lifecycle.Event.ON_START -> r.pendingRestore = true
                    Lifecycle.Event.ON_STOP -> r.pendingRestore = false
                    else -> {}
                }
            }
        }
    }
}
