/*
 * Fetches recommended series episodes by flattening the page request parameters into a field map
 * with AppUtils.toFieldMap and sending it through the shared API client.
 */
package app.request

import app.home.ApiClientProvider
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PageRequestParam

suspend fun pageRequestLambda(param: PageRequestParam): BaseResponse<List<SeriesEpisodeList>> {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getRecommendedSeries(
        AppUtils.toFieldMap(param)
    )
}
