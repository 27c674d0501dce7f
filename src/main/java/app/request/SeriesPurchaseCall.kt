package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.SeriesPurchaseParam

/**
 * One-shot wrapper; each invoke sends a new purchase request for courseId.
 */
class SeriesPurchaseCall(private val courseId: String) {
    suspend fun invoke(): SeriesPurchaseResponse = ApiClient.getApi().purchaseSeries(SeriesPurchaseParam(courseId))
}
