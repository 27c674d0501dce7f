package com.talvatro.tianju.network.bean

/**
 * One message of the "my messages" list (system notices, likes, comments, creator notices).
 * isRead is 0 for unread and 1 for read; targetType / targetId / targetExtra say what the message
 * points at, and seriesVo is the series it concerns, when there is one.
 */
data class MyMessageBean(
    val messageId: String = "",
    val messageType: Int = 0,
    val title: String = "",
    val content: String = "",
    val fromUserId: String = "",
    val fromNickname: String = "",
    val fromAvatar: String = "",
    val targetType: String = "",
    val targetId: String = "",
    val targetExtra: String = "",
    val isRead: Int = 0,
    val createTime: String = "",
    val seriesVo: SeriesListBean? = null,
    // The comment behind a comment message (read by the comment inbox's click handling).
    val commentId: String? = null,
    val episodeId: String? = null,
    val rootCommentId: String? = null,
    val parentId: String? = null
)
