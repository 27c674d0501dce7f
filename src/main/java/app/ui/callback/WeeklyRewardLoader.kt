package app.ui.callback

import app.home.ApiClient
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity

/** Loads the weekly gift ranking that [activity] shows, for one series [type] ("manju" or "broadcast_drama"). */
class WeeklyRewardLoader(private val activity: SeriesRewardWeeklyActivity, private val type: String) {

    /** The ranking, or null when the request fails or the server answers with an error. */
    suspend fun loadRewards(): WeeklyRewards? = try {
        val response = ApiClient.service.getRewardRanking(type)
        if (response.code == 200) WeeklyRewards(response.data) else null
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        null
    }

    /** One week's ranking, best first. */
    class WeeklyRewards(val list: List<SeriesRewardRankingBean>)
}
