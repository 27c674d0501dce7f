package app.request

import app.home.ApiClient

class GetUserInfoCall {

    /**
     * Each invoke sends a new sendToSelf request with no arguments.
     */
    suspend operator fun invoke() = ApiClient.service().sendToSelf()

}
