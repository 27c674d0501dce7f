/*
 * Flattens the page parameter into a field map through AppUtils, then requests guess-you series.
 */
package app.request

import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

suspend fun fetchGuessYouSeries(pageParam: PageRequestParam) =
    ApiClient.service().getGuessYouSeries(AppUtils.toFieldMap(pageParam))
