/*
 * Locates a comment thread by building a CommentLocator from two API calls, one for comment pages
 * and one for reply pages of 20 items, and then calling locateComment with an empty first
 * argument.
 */
package app.comment2

import app.comment.CommentLocator
import app.comment.CommentThreadState
import app.home.ApiClient

class SeriesRequestCoroutine(
    private val viewModel: String,
    private val episode: String,
    private val seriesId: String
) {
    suspend fun locate(): CommentThreadState? {
        // check turns a non-200 response into an IllegalStateException carrying msg, which
        // propagates out of locate.
        return CommentLocator(
            { params -> ApiClient.service.getComments(params).also { check(it.code == 200) { it.msg } }.data },
            { commentId, page ->
                ApiClient.service.getCommentReplies(commentId, mapOf("pageNum" to page, "pageSize" to 20))
                    .also { check(it.code == 200) { it.msg } }.data
            },
        ).locateComment("", viewModel, episode, seriesId)
    }
}
