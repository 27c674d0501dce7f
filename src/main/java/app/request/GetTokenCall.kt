package app.request

import app.home.ApiClient

class GetTokenCall(private val id: String) {

    /**
     * id is passed to getFeedbackDetail on every invoke.
     */
    suspend operator fun invoke() = ApiClient.service().getFeedbackDetail(id)

}
