package app.request

import app.home.ApiClient

/**
 * Each call fetches the payment channels again, with no caching.
 */
class FetchNoArgCoroutine2 {
    suspend operator fun invoke() = ApiClient.getApiService().getPaymentChannels()
}
