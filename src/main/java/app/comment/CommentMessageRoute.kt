/*
 * Groups the series, comment, episode and root comment ids that identify one comment.
 */
package app.comment

data class CommentMessageRoute(val seriesId: String, val commentId: String, val episodeId: String, val rootCommentId: String)
