/*
 * Fetches comments for a parameter map; any code other than 200 throws with the response message.
 */
package app.comment

import app.home.ApiClient

val fetchCommentsWithParams: suspend (HashMap<String, String>) -> Any? = { params ->
    val response = ApiClient.service().getComments(params)
    check(response.code == 200) { response.msg }
    response.data
}
