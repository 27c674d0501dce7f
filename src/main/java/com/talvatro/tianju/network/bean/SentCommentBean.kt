/*
 * Holds one comment record, with its author, reply target, counters and moderation fields, as an
 * immutable value whose generated equality and copy cover every field.
 */
package com.talvatro.tianju.network.bean

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; missing text
 * becomes an empty string and missing flags or counts become 0, while pinnedTime and seriesVo stay
 * null.
 */
data class SentCommentBean(
    val commentId: String = "",
    val content: String = "",
    val userId: String = "",
    val avatar: String = "",
    val nickname: String = "",
    val targetType: String = "",
    val targetId: String = "",
    val parentId: String = "",
    val replyToUserId: String = "",
    val replyToNickname: String = "",
    val replyToAvatar: String = "",
    val ipAddress: String = "",
    val userAgent: String = "",
    val createTime: String = "",
    val replyCommentId: String = "",
    val creatorUserId: String = "",
    val seriesId: String = "",
    val seriesName: String = "",
    val deleteReason: String = "",
    val isCreator: Int = 0,
    val replyToIsCreator: Int = 0,
    val likeCount: Int = 0,
    val replyCount: Int = 0,
    val status: Int = 0,
    val isLike: Int = 0,
    val level: Int = 0,
    val isCreatorReply: Int = 0,
    val deleteNotify: Int = 0,
    val deleteType: Int = 0,
    val isPinned: Int = 0,
    val pinnedTime: String? = null,
    val seriesVo: SeriesListBean? = null
)
