/*
 * A suspend function value that loads SeriesDetails, passing the given string directly as the
 * getSeriesDetail argument.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class StringCall(private val value: String) : suspend () -> BaseResponse<SeriesDetails> {
    override suspend fun invoke(): BaseResponse<SeriesDetails> = ApiClient.getApi().getSeriesDetail(value)
}
