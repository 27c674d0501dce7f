package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CreatorFlowBean

/**
 * One page of the creator's revenue details (flow list) for the query [params] (pageNum, pageSize,
 * startTime, endTime and an optional changeType). [continuation] is the unused second argument of
 * the call sites' lambda form.
 */
class RevenueRequest(
    private val params: Map<String, String>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend () -> BaseResponse<BasePageResponse<CreatorFlowBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<CreatorFlowBean>> =
        ApiClient.service().getCreatorFlows(params)
}
