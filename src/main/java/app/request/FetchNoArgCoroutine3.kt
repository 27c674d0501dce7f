package app.request

import app.home.ApiClient

/**
 * Each call asks the server to detect the language again.
 */
class FetchNoArgCoroutine3 {
    suspend operator fun invoke() = ApiClient.getApiService().detectLanguage()
}
