/*
 * When invoked, passes the stored string to the share-status update call.
 */
package app.request

import app.home.ApiClient

class QuerySuspend(private val query: String) {
    suspend operator fun invoke() = ApiClient.service().updateShareStatus(query)
}
