/*
 * Sends an SMS code request using the held LoginParam when invoked, returning the response
 * unchanged to the caller.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.LoginParam

internal class LoginCall3(private val param: LoginParam) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.api().sendSmsCode(param)
    }
}
