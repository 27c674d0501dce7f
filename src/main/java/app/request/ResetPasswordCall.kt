/*
 * Suspend function that sends a new password to the service's changePassword request.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.NewPasswordParam

class ResetPasswordCall(private val password: String) : suspend () -> BaseResponse<Any> {

    /**
     * The raw string is wrapped in a NewPasswordParam at call time, so each invocation builds a
     * new request body.
     */
    override suspend operator fun invoke(): BaseResponse<Any> =
        ApiClient.service().changePassword(NewPasswordParam(password))

}
