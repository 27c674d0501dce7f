package app.util4

import android.util.Log
import app.home.ApiClient
import com.talvatro.tianju.network.param.RiskEventParam
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object EventReporter {

private const val TAG = "RiskEvent"

private val reportScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/** Token and event pairs of events that are sent only once per session. */
private val reportedOnce = LinkedHashSet<Pair<String?, RiskEventType>>()

/**
 * Sends a risk event for the current session. Emulator and root events are
 * sent once per token; a failed send allows them to be sent again.
 */
@JvmStatic
fun report(event: RiskEventType) {
    if (!SessionManager.isLoggedIn()) {
        Log.i(TAG, "skip event=${event.code}: logged out")
        return
    }
    val token = AppUtils.getString("Token")
    val key = token to event
    // Only emulator and root events are deduplicated. Every other event is sent on each call.
    val once = event == RiskEventType.EMULATOR || event == RiskEventType.ROOT
    if (once) {
        // add returns false when this token already sent the event. The lock guards the set across
        // threads.
        val added = synchronized(reportedOnce) { reportedOnce.add(key) }
        if (!added) return
    }
    reportScope.launch {
        try {
            // Re-checked on the IO thread. A logout or token change after the call drops the
            // event.
            if (!SessionManager.isLoggedIn() || AppUtils.getString("Token") != token) {
                Log.i(TAG, "skip event=${event.code}: session changed")
                return@launch
            }
            Log.i(TAG, "report start event=${event.code}")
            val response = ApiClient.service().reportRiskEvent(RiskEventParam(event.code))
            Log.i(TAG, "report result event=${event.code} code=${response.code}")
            // A non-200 code is thrown into the catch below, so the once-key is released.
            if (response.code != 200) {
                error(response.msg)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown and not treated as a failed send.
            throw e
        } catch (e: Exception) {
            if (once) {
                // Removing the key lets the next report call send this event again.
                synchronized(reportedOnce) { reportedOnce.remove(key) }
            }
            Log.w(TAG, "report failed event=${event.code}", e)
        }
    }
}
}
