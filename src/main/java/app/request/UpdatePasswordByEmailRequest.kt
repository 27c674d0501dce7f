/*
 * A suspend call that sends the e-mail password-reset parameters to updatePasswordByEmail.
 * AccountViewModel.updatePassword runs it with ResultObserver kinds 11 and 12.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.param.UpdatePasswordByEmailParam

class UpdatePasswordByEmailRequest(private val param: UpdatePasswordByEmailParam) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.service().updatePasswordByEmail(param)
    }
}
