/*
 * Loads reward data scopes into the activity, dropping entries that lack a start time, end time or
 * name and putting a null entry at the head of the list.
 */
package app.ui.callback

import app.home.ApiClient
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class LoadRewardScopes(
    private val activity: CreatorRewardRecordsActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            val response = ApiClient.service.getDataScopes()
            // Codes other than 0 or 200 throw here and, like network errors, reset the list to the
            // lone null entry.
            check(response.code == 0 || response.code == 200)
            activity.scopes = listOf<CreatorDataScopeBean?>(null) + (response.data ?: emptyList())
                .filter { !it.startTime.isNullOrBlank() && !it.endTime.isNullOrBlank() && !it.name.isNullOrBlank() }
            // Clamps the old selection to the new list, so index 4 with two kept scopes (size 3)
            // becomes 2.
            activity.selectedScopeIndex = activity.selectedScopeIndex.coerceAtMost(activity.scopes.lastIndex)
            activity.scopeAdapter.updateItems(activity.scopes, activity.selectedScopeIndex)
        }.onFailure { throwable ->
            if (throwable is CancellationException || throwable !is Exception) throw throwable
            activity.scopes = listOf(null)
            activity.selectedScopeIndex = 0
            activity.scopeAdapter.updateItems(activity.scopes, 0)
        }
    }
}
