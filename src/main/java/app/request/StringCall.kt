package app.request

import app.home.ApiClient

class StringCall(private val value: String) {
    /**
     * value is passed straight through as the getSeriesDetail argument.
     */
    suspend fun invoke(): SeriesDetail = ApiClient.getApi().getSeriesDetail(value)
}
