package app.ui.callback

import app.home.ApiClient
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import java.util.concurrent.CancellationException

/** The loads of [activity]'s gift ranking for the user [userId] (blank when logged out). */
class SeriesRewardLoader(private val activity: SeriesRewardRankActivity, private val userId: String) {

    /** The signed-in user's profile; null when logged out or when the request fails. */
    suspend fun loadUserInfo(): com.talvatro.tianju.network.bean.UserInfoBean? =
        if (userId.isBlank()) null else request { ApiClient.service().getUserInfo() }

    /** The ranking of the series [seriesId]; null when the request fails. */
    suspend fun loadRank(seriesId: String): com.talvatro.tianju.network.bean.SeriesRewardBean? =
        request { ApiClient.service().getSeriesReward(seriesId) }

    private suspend fun <T> request(call: suspend () -> com.talvatro.tianju.network.bean.BaseResponse<T>): T? = try {
        val response = call()
        if (response.code == 200) response.data else null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}
