/*
 * Extension helpers give comment fields as display strings, mapping null to an empty string
 * through orEmptySafe.
 */
package com.talvatro.tianju.network.bean

fun String?.orEmptySafe(): String = this ?: ""

private fun nullableString(value: String?): String = value.orEmptySafe()

fun CommentListBean.displayCommentId(): String = nullableString(commentId)

fun CommentListBean.displayTargetId(): String = nullableString(targetId)

/**
 * Blank or whitespace-only nicknames fall back, e.g. "  " yields "—" by default.
 */
fun CommentListBean.displayNickname(fallback: String = "—"): String {
    val n = nullableString(nickname)
    return n.ifBlank { fallback }
}

fun CommentListBean.displayAvatar(): String = nullableString(avatar)

fun CommentListBean.displayContent(): String = nullableString(content)

/**
 * Unlike the other helpers, returns null for a blank time, so callers can tell it is absent.
 */
fun CommentListBean.displayCreateTime(): String? {
    val t = nullableString(createTime)
    return t.ifBlank { null }
}

fun CommentListBean.displayReplyToNickname(): String = nullableString(replyToNickname)

fun CommentListBean.displayUserId(): String = nullableString(userId)
