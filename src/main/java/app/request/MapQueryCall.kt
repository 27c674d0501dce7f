/*
 * Wraps a series-list query as a suspend call: the map goes unchanged as the query to
 * getSeriesList, and the paged response comes back as received.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse

class MapQueryCall(private val map: java.util.HashMap<String, Any>) : suspend () -> BaseResponse<BasePageResponse<SeriesListBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> {
        return ApiClient.service().getSeriesList(map)
    }
}
