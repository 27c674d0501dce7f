/*
 * Invoking it submits the stored LoginParam to the service's setPassword request.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.LoginParam

class LoginCall(private val param: LoginParam) {

    suspend operator fun invoke() = ApiClient.service().setPassword(param)

}
