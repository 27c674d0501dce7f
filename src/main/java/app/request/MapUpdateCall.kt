package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

/**
 * Sends the map unchanged as the query fields of a series search.
 */
class MapUpdateCall(private val map: java.util.HashMap<String, Any>) : suspend () -> BaseResponse {
    override suspend operator fun invoke(): BaseResponse {
        return ApiClient.service().searchSeries(map)
    }
}
