/*
 * Loads the reward summary into the two header labels: the total coins and the count of rewarded
 * series. Any failure except cancellation shows zeros instead.
 */
package app.ui.callback

import android.widget.TextView
import app.home.ApiClient
import com.talvatro.tianju.ui.activity.MyRewardActivity
import java.math.RoundingMode
import java.util.concurrent.CancellationException

class RewardSummaryLoader(private val activity: MyRewardActivity) {
    suspend operator fun invoke() {
            try {
                val response = ApiClient.service.getSeriesSentRewardSummary()
                check(response.code == 0 || response.code == 200) { response.msg }
                val data = response.data
                (activity.binding.secondLabel as TextView).text = data.totalRewardCoins
                    ?.setScale(2, RoundingMode.HALF_UP)
                    ?.toPlainString() ?: "0.00"
                (activity.binding.firstLabel as TextView).text = data.rewardedSeriesCount.toString()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                (activity.binding.secondLabel as TextView).text = "0.00"
                (activity.binding.firstLabel as TextView).text = "0"
            }
    }
}
