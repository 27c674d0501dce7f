/*
 * A (Throwable) -> Unit callback that reads SystemClock.elapsedRealtime() on each call.
 */
package app.home

import android.os.SystemClock

internal class ErrorTimingHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val endMs = SystemClock.elapsedRealtime()
    }
}
