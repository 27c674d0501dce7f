package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.PointsFlowBean

/** One page of the points transactions ([params]: pageNum, pageSize, transactionType). */
class MapPostLambda(private val params: HashMap<String, String>) : suspend () -> BaseResponse<BasePageResponse<PointsFlowBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<PointsFlowBean>> = ApiClient.service.getPointsFlow(params)
}
