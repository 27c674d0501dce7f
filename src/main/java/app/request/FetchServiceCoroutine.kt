/*
 * Loads the sign-in info, packaged as a suspend function object so it can be passed to callers
 * expecting request lambdas.
 */
package app.request

import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class FetchServiceCoroutine : suspend () -> BaseResponse<SignInInfoBean> {
    override suspend operator fun invoke(): BaseResponse<SignInInfoBean> = ApiClient.getApiService().getSignInInfo()
}
