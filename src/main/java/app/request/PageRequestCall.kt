package app.request

import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.param.PageRequestParam

class PageRequestCall(private val param: PageRequestParam) : suspend () -> BasePageResponse {

    override suspend operator fun invoke(): BasePageResponse {
        // The series list call takes a field map, so the param object is flattened into one first.
        val fieldMap = AppUtils.toFieldMap(param)
        return ApiClient.service().getSeriesList(fieldMap)
    }
}
