/*
 * Fetches one page of five replies to a comment; a code other than 200 throws
 * IllegalStateException with the message.
 */
package app.comment

import app.home.ApiClient

val fetchRepliesPage: suspend (String, Int) -> Any? = { commentId, page ->
    val response = ApiClient.service().getCommentReplies(
        commentId,
        hashMapOf("pageNum" to page.toString(), "pageSize" to "5")
    )
    check(response.code == 200) { response.msg }
    response.data
}
