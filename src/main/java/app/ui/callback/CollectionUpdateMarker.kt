/*
 * Marks a series' collection update as read on the server, then stores the collection key as the
 * activity's loaded user id. Both steps run only while a user is logged in and the key matches the
 * stored "useId" value. Any failure other than cancellation is only logged.
 */
package app.ui.callback

import android.util.Log
import app.home.ApiClient
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import java.util.concurrent.CancellationException

class CollectionUpdateMarker(
    private val collectionKey: String,
    private val seriesId: String,
    private val activity: SeriesNewDetailsActivity
) {
    suspend operator fun invoke() {
            try {
                if (!SessionManager.isLoggedIn()) return
                if (collectionKey != AppUtils.getString2("useId")) return
                val response = ApiClient.service.markSeriesUpdateRead(seriesId)
                // A non-200 code throws with the server message, which the generic catch below
                // logs.
                check(response.code == 200) { response.msg }
                // The logged-in user may have changed while the request was running
                if (SessionManager.isLoggedIn() && collectionKey == AppUtils.getString2("useId")) {
                    activity.loadedUserId = collectionKey
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the generic catch.
                throw e
            } catch (e: Exception) {
                Log.w("SeriesNewDetails", "Mark collection update read failed", e)
            }
    }
}
