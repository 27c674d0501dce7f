/*
 * Captures a series id; each invocation fetches that series' reward data from the service as a
 * SeriesRewardBean response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesRewardBean
import app.home.ApiClient

class GetDetailCall(private val seriesId: String) : suspend () -> BaseResponse<SeriesRewardBean> {

    override suspend operator fun invoke(): BaseResponse<SeriesRewardBean> = ApiClient.service().getSeriesReward(seriesId)

}
