/*
 * Requests creator statistics for the stored start, end and days strings when invoked.
 */
package app.request

import app.home.ApiClient

class RegisterCall(private val start: String, private val end: String, private val days: String) {

    suspend operator fun invoke() = ApiClient.service().getCreatorStatistics(start, end, days)

}
