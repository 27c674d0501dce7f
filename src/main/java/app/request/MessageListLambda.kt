/*
 * Requests one getMyMessages page, messageType fixed at "2", numbers sent as strings.
 */
package app.request

import app.home.ApiClient

suspend fun messageListLambda(pageNum: Int, pageSize: Int) = ApiClient.api.getMyMessages(hashMapOf(
    "pageNum" to pageNum.toString(),
    "pageSize" to pageSize.toString(),
    "messageType" to "2"
))
