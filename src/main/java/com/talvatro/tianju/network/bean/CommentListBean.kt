/*
 * Carries one comment with author, target and reply-to fields plus optional nested replies of the
 * same type; like state and the pinned flag are var and can change in place.
 */
package com.talvatro.tianju.network.bean

data class CommentListBean(
    val avatar: String,
    val commentId: String,
    val content: String,
    val createTime: String,
    val ipAddress: String,
    var isLike: Int,
    var likeCount: Int,
    val nickname: String,
    val parentId: String,
    val replyCount: Int,
    /** 是否有创作者回复，1 表示有 */
    val isCreatorReply: Int = 0,
    val level: Int,
    val replyToAvatar: String,
    val replyToNickname: String,
    val replyToUserId: String,
    val status: Int,
    val targetId: String,
    val targetType: String,
    val userAgent: String,
    val userId: String,
    val replies: ArrayList<CommentListBean>? = null,
    /** 是否置顶 */
    var isPinned: Int = 0
) {
    /**
     * Only the value 1 counts; the default 0 or any other value gives false.
     */
    fun hasCreatorReply(): Boolean = isCreatorReply == 1

    /** A pinned comment counts as hot: comment lists put it first. */
    fun hasHotComment(): Boolean = isPinned == 1
}
