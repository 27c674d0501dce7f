/*
 * Holds a comment id and an integer like state as one immutable value.
 */
package app.event.model

data class CommentLikeEvent(
    val commentId: String,
    val isLike: Int
)
