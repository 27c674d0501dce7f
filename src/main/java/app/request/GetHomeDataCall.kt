/*
 * Parameterless suspend function that fetches revenue data from the shared service, typed as a
 * RevenueDataBean response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.RevenueDataBean
import app.home.ApiClient

class GetHomeDataCall : suspend () -> BaseResponse<RevenueDataBean> {

    override suspend operator fun invoke(): BaseResponse<RevenueDataBean> = ApiClient.service().getRevenueData()

}
