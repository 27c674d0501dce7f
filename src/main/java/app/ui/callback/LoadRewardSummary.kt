/*
 * Shows reward totals for one request key in the activity's summary views.
 */
package app.ui.callback

import android.view.View
import app.home.ApiClient
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.math.BigDecimal
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class LoadRewardSummary(
    private val requestKey: String,
    private val activity: CreatorRewardRecordsActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching {
            val response = ApiClient.service.getRewardSummary(requestKey)
            check(response.code == 0 || response.code == 200)
            // A response for a key that no longer matches the activity's seriesId is dropped, so a
            // stale request cannot overwrite newer data.
            if (activity.seriesId != requestKey) return
            val data = response.data
            // Null amounts show as 0 and trailing zeros are removed, so 12.500 displays as 12.5
            // and 100.00 as 100.
            activity.binding.statusView.text =
                (data.totalRewardCoins ?: BigDecimal.ZERO).stripTrailingZeros().toPlainString()
            activity.binding.labelView.text =
                (data.unsettledCoins ?: BigDecimal.ZERO).stripTrailingZeros().toPlainString()
            activity.binding.countView.text =
                (data.settledCoins ?: BigDecimal.ZERO).stripTrailingZeros().toPlainString()
            activity.binding.constraintContent.visibility = View.VISIBLE
        }.onFailure { throwable ->
            if (throwable is CancellationException || throwable !is Exception) throw throwable
            // Any failure, a bad code included, hides the block only while the key is still
            // current.
            if (activity.seriesId == requestKey) {
                activity.binding.constraintContent.visibility = View.GONE
            }
        }
    }
}
