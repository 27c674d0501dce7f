/*
 * Wraps a series search as a suspend call: the map goes unchanged to searchSeries, and the paged
 * series response comes back as received.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.BasePageResponse
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class MapUpdateCall(private val map: java.util.HashMap<String, Any>) : suspend () -> BaseResponse<BasePageResponse<SeriesListBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> {
        return ApiClient.service().searchSeries(map)
    }
}
