/*
 * Performs an SMS login with the stored LoginParam through ApiClient's API and returns a response
 * carrying a LoginBean.
 */
package app.request

import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.LoginParam

class LoginCall2(private val param: LoginParam) {
    suspend fun invoke(): BaseResponse<LoginBean> = ApiClient.getApi().loginWithSms(param)
}
