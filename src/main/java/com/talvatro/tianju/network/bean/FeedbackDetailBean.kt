package com.talvatro.tianju.network.bean

/**
 *    desc   :   意见反馈详情，包含回复列表
 */
data class FeedbackDetailBean(
    val feedback: FeedbackMyBean = FeedbackMyBean(),
    val replies: List<FeedbackReplyBean>? = emptyList()
)
