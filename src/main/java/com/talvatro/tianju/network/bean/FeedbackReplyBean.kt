/*
 * Holds one feedback reply; every field has a default, and attachUrl may be null.
 */
package com.talvatro.tianju.network.bean

data class FeedbackReplyBean(
    val replyId: Long = 0,
    val feedbackId: Long = 0,
    val content: String = "",
    val userId: Long = 0,
    val isRead: Int = 0,
    val createTime: String = "",
    val attachUrl: List<String>? = emptyList()
)
