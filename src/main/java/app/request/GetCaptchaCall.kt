package app.request

import app.home.ApiClient

class GetCaptchaCall(private val code: String) {

    /**
     * code is passed to isSeriesCollected on every invoke.
     */
    suspend operator fun invoke() = ApiClient.service().isSeriesCollected(code)

}
