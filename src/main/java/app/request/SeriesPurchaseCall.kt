/*
 * Buys a series by wrapping the course id in a new SeriesPurchaseParam on each invoke and sending
 * it to purchaseSeries.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.SeriesPurchaseParam

class SeriesPurchaseCall(private val courseId: String) {
    suspend fun invoke(): BaseResponse<Any> = ApiClient.getApi().purchaseSeries(SeriesPurchaseParam(courseId))
}
