/*
 * Suspending call that fetches the coin flow, passing the map to the request.
 */
package app.request

import app.home.ApiClient
import java.util.HashMap

class SubmitMapCoroutine(private val map: HashMap<String, Any?>) {
    suspend operator fun invoke() = ApiClient.getApiService().getCoinsFlow(map)
}
