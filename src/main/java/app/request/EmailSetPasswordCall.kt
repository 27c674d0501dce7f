/*
 * Sets a password through the email flow when invoked, returning the API response without
 * inspecting it.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.EmailSetPasswordParam

internal class EmailSetPasswordCall(private val param: EmailSetPasswordParam) {
    suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.api().setPasswordByEmail(param)
    }
}
