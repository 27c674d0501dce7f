/*
 * Holds a comment id and an integer like state as one immutable value.
 */
package app.event.model

data class CommentChildLikeEvent(
    val likeCommentId: String,
    val isLike: Int,
)
