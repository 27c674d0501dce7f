/*
 * Fetches one getMyComments page, sending pageNum and pageSize as strings.
 */
package app.request

import app.home.ApiClient

suspend fun pagedListLambda(pageNum: Int, pageSize: Int) = ApiClient.api.getMyComments(hashMapOf(
    "pageNum" to pageNum.toString(),
    "pageSize" to pageSize.toString()
))
