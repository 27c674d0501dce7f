package app.request

import app.home.ApiClientProvider
import app.util4.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

/**
 * The param object is turned into a field map before the request.
 */
suspend fun pageRequestLambda(param: PageRequestParam): Any? {
    val ApiClient = ApiClientProvider.get()
    return ApiClient.getRecommendedSeries(
        AppUtils.toFieldMap(param)
    )
}
