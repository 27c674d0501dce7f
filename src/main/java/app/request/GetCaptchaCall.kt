/*
 * Invoking it passes the stored code to the service's isSeriesCollected request and returns the
 * Boolean response.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class GetCaptchaCall(private val code: String) : suspend () -> BaseResponse<Boolean> {

    override suspend operator fun invoke(): BaseResponse<Boolean> = ApiClient.service().isSeriesCollected(code)

}
