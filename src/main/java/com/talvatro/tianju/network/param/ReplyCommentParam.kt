package com.talvatro.tianju.network.param

/**
 * 回复评论请求参数
 *
 * @property content 回复内容
 * @property replyCommentId 被回复的评论 ID
 */
data class ReplyCommentParam(
    val content: String,
    val replyCommentId: String
)
