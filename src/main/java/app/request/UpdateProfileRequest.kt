/*
 * Sends profile changes to updateProfile. AccountViewModel.updateProfile runs it in the global
 * scope with StateUpdateCallback kinds 11 and 12.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.param.UpdateProfileParam

class UpdateProfileRequest(private val param: UpdateProfileParam) : suspend () -> BaseResponse<Any> {

    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.service().updateProfile(param)
    }
}
