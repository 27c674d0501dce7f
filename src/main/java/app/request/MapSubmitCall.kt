/*
 * Reads a page of purchased series: the map is passed unchanged to getPurchasedSeries, and the
 * reply wraps a BasePageResponse of SeriesListBean rows.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import java.util.HashMap

class MapSubmitCall(private val params: HashMap<String, Any?>) {
    suspend fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> = ApiClient.getApi().getPurchasedSeries(params)
}
