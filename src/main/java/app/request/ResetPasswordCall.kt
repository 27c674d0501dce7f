package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.NewPasswordParam

class ResetPasswordCall(private val password: String) {

    /**
     * password is wrapped in a new NewPasswordParam for changePassword on each invoke.
     */
    suspend operator fun invoke() =
        ApiClient.service().changePassword(NewPasswordParam(password))

}
