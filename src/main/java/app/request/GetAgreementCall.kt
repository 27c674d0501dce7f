/*
 * Parameterless suspend function that returns the service's sendEmailToSelf response when invoked.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class GetAgreementCall : suspend () -> BaseResponse<Any> {

    override suspend operator fun invoke(): BaseResponse<Any> = ApiClient.service().sendEmailToSelf()

}
