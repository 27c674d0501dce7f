package app.comment2

/**
 * Hears the comment action sheet of [host]'s list. Kind 2: a pin change (target comment id, 0 or
 * 1) is applied to that comment in the list, which re-sorts pinned comments first.
 */
class CommentActionCallback(val host: CommentPanel, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(targetId: Any?, pinned: Any?): Any? {
        val comment = host.presenter.data.firstOrNull { it.commentId == targetId } ?: return Unit
        host.presenter.pinComment(comment, (pinned as Number).toInt() == 1)
        return Unit
    }
}
