package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.LoginParam

class LoginCall2(private val param: LoginParam) {
    /**
     * Suspends until the response arrives; any thrown error reaches the caller.
     */
    suspend fun invoke(): LoginResponse = ApiClient.getApi().loginWithSms(param)
}
