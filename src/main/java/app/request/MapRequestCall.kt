/*
 * Fetches a page of collected series using the caller's map as request fields; the map is kept by
 * reference, so edits made before invoking change the request.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.BasePageResponse
import app.home.ApiClient

internal class MapRequestCall(private val map: HashMap<String, Any>) : suspend () -> BaseResponse<BasePageResponse<SeriesListBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> {
        return ApiClient.api().getCollectedSeries(map)
    }
}
