package com.talvatro.tianju.network.bean

/**
 *    desc   : 我的反馈 不是回复的列表
 */
data class FeedbackMyBean(
    val feedbackId:String = "",
    val userId: Long= 0L,
    val mobile:String = "",
    val category: String ="",
    val categoryName: String ="",
    val content: String ="",
    val attach: String ="",
    val attachUrl: List<String>? = emptyList(),
    val status: Int = 0,
    val replyCount: Int = 0,
    val unreadCount: Int = 0,
    val createTime: String ="",
    val remark: String ="",
    val extData: String ="",
)
