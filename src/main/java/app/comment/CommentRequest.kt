package app.comment

/**
 * One page request of the comment inbox: its sequence [id], the [page] asked for and whether the
 * sent comments ([newestFirst]) or the received ones are listed. Answers are matched to the
 * request by identity.
 */
class CommentRequest(val id: Int, val page: Int, val newestFirst: Boolean)
