package app.request

import app.home.ApiClient

class GetHomeDataCall {

    /**
     * Each invoke sends a new getRevenueData request with no arguments.
     */
    suspend operator fun invoke() = ApiClient.service().getRevenueData()

}
