/*
 * Registers a user by email when invoked, passing null as the second API argument, and yields the
 * login result.
 */
package app.request

import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.EmailRegisterParam

internal class EmailRegisterCall(private val param: EmailRegisterParam) {
    suspend operator fun invoke(): BaseResponse<LoginBean> {
        return ApiClient.api().registerWithEmail(param, null)
    }
}
