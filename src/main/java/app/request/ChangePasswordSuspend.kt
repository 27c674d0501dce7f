/*
 * Sends the password change parameters through the shared service's updatePassword call.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.ChangePasswordParam

suspend fun changePasswordSuspend(param: ChangePasswordParam) =
    ApiClient.service().updatePassword(param)
