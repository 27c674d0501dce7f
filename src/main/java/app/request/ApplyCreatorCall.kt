/*
 * Suspend function object that sends its stored creator application parameter through the shared
 * service's applyCreator request when invoked.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.CreatorApplyParam

class ApplyCreatorCall(private val param: CreatorApplyParam) : suspend () -> BaseResponse<Any> {

    override suspend operator fun invoke(): BaseResponse<Any> = ApiClient.service().applyCreator(param)

}
