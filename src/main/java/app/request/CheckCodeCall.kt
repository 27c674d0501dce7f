/*
 * Holds a uuid and, when invoked, requests the series ranking for it.
 */
package app.request

import app.home.ApiClient

class CheckCodeCall(private val uuid: String) {

    suspend operator fun invoke() = ApiClient.service().getSeriesRanking(uuid)

}
