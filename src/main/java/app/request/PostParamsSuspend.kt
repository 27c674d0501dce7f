/*
 * Holds a parameter map and passes it to the series-list call when invoked.
 */
package app.request

import app.home.ApiClient
import java.util.HashMap

class PostParamsSuspend(private val params: HashMap<String, Any>) {
    suspend operator fun invoke() = ApiClient.service().getSeriesList(params)
}
