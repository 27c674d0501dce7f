package app.request

import app.home.ApiClient

class GetAgreementCall {

    /**
     * Each invoke sends a new sendEmailToSelf request with no arguments.
     */
    suspend operator fun invoke() = ApiClient.service().sendEmailToSelf()

}
