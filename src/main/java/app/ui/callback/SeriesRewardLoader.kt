package app.ui.callback

import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import app.home.ApiClient
import java.util.concurrent.CancellationException

suspend fun loadSeriesReward(activity: SeriesRewardRankActivity, userId: String) {
    try {
        val response = ApiClient.service().getSeriesReward(activity.seriesId)
        if (response.code != 200) error(response.msg)
        val data = checkNotNull(response.data)
        // The user changed while the request ran, so the stale result is discarded.
        if (userId != activity.userId) return
        activity.rewardBean = data
        activity.renderRank(data)
        // The rank is already rendered. It is drawn again only once user info arrives for the same
        // user.
        if (userId.isNotBlank() && com.bumptech.glide.c_2.J(data, userId)) {
            try {
                val userResponse = ApiClient.service().getUserInfo()
                if (userResponse.code == 200 && userId == activity.userId) {
                    activity.userInfo = userResponse.data
                    activity.renderRank(data)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 用户信息加载失败时保留已展示的排行
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The placeholder appears only if nothing was shown for this user. An earlier successful
        // result stays visible.
        if (userId == activity.userId && activity.rewardBean == null) {
            activity.rankAdapter.updateItems(activity.getString(2131887233), emptyList())
        }
    }
}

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
