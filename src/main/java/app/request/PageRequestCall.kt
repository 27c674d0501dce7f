/*
 * Fetches a page of series from a typed parameter object, sending it to the same getSeriesList
 * query that MapQueryCall uses.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.param.PageRequestParam

class PageRequestCall(private val param: PageRequestParam) : suspend () -> BaseResponse<BasePageResponse<SeriesListBean>> {

    override suspend operator fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> {
        // getSeriesList takes a field map, so the param object is flattened first.
        val fieldMap = AppUtils.toFieldMap(param)
        return ApiClient.service().getSeriesList(fieldMap)
    }
}
