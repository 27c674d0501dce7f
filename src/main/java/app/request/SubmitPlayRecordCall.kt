/*
 * Suspend function that sends the stored play-record parameter to the service's recordPlay
 * request, which answers with a paged list of SeriesListBean items wrapped in a BaseResponse.
 */
package app.request

import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.BasePageResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.PlayRecordParam

class SubmitPlayRecordCall(private val param: PlayRecordParam) : suspend () -> BaseResponse<BasePageResponse<SeriesListBean>> {

    override suspend operator fun invoke(): BaseResponse<BasePageResponse<SeriesListBean>> = ApiClient.service().recordPlay(param)

}
