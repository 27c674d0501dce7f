package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PageRequestParam

/** The popular series that the search page shows before a search, by page size and series type. */
class SearchRequestTask(private val param: PageRequestParam) : suspend () -> BaseResponse<BasePageResponse<SeriesListBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> =
        ApiClient.service.getHotSeries(mapOf("pageNum" to param.pageNum, "pageSize" to param.pageSize, "type" to param.type))
}
