/*
 * Fetches data scopes from the API and feeds them into the reward activity's scope list and tabs.
 * If the request fails, it falls back to a single unfiltered entry.
 */
package app.ui.callback

import app.home.ApiClient
import com.talvatro.tianju.ui.activity.MyRewardActivity
import java.util.concurrent.CancellationException
import kotlin.math.min

class RewardListLoader(private val activity: MyRewardActivity) {

    suspend fun load() {
        try {
            val response = ApiClient.service.getDataScopes()
            if (response.code != 0 && response.code != 200) {
                throw IllegalStateException(response.msg)
            }
            // Scopes that lack a name, a start time or an end time are dropped.
            val scopes = (response.data ?: emptyList()).filter { bean ->
                !bean.name.isNullOrBlank() && !bean.startTime.isNullOrBlank() && !bean.endTime.isNullOrBlank()
            }
            // A leading null entry stands for no scope filter, so two valid scopes give a list of
            // three entries.
            activity.scopes = listOf(null) + scopes
            // Clamps the previous selection: for example, index 4 becomes 2 when only three
            // entries exist.
            activity.selectedIndex = min(activity.selectedIndex, activity.scopes.lastIndex)
            MyRewardActivity.populateScopeTabs(activity, scopes)
            activity.updateTabStyles()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic handler
            // below.
            throw e
        } catch (_: Exception) {
            activity.scopes = listOf(null)
            activity.selectedIndex = 0
            MyRewardActivity.populateScopeTabs(activity, emptyList())
            activity.updateTabStyles()
        }
    }
}
