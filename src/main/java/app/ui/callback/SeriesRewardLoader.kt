/*
 * Loads the reward ranking for activity.seriesId and renders it. For a non-blank userId it may
 * also fetch the user's info and render the ranking again. userId holds the value from when the
 * request began, and each step compares it with activity.userId, so results for a user who has
 * since changed are dropped.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import app.home.ApiClient
import java.util.concurrent.CancellationException

suspend fun loadSeriesReward(activity: SeriesRewardRankActivity, userId: String) {
    try {
        val response = ApiClient.service().getSeriesReward(activity.seriesId)
        if (response.code != 200) error(response.msg)
        // A null payload throws IllegalStateException and is handled like any other failure.
        val data = checkNotNull(response.data)
        if (userId != activity.userId) return
        activity.rewardBean = data
        activity.renderRank(data)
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
        // An empty list with a message replaces the ranking only when no ranking was stored
        // earlier, so a failed reload keeps the shown data.
        if (userId == activity.userId && activity.rewardBean == null) {
            activity.rankAdapter.updateItems(activity.getString(2131887233), emptyList())
        }
    }
}
