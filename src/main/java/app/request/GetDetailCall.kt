package app.request

import app.home.ApiClient

class GetDetailCall(private val seriesId: String) {

    /**
     * seriesId is passed to getSeriesReward on every invoke.
     */
    suspend operator fun invoke() = ApiClient.service().getSeriesReward(seriesId)

}
