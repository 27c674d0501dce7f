/*
 * Holds email-code parameters and, when invoked, sends them to the API to request an email
 * verification code.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.EmailCodeParam

internal class EmailCodeCall(private val param: EmailCodeParam) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.api().sendEmailCode(param)
    }
}
