package app.adapter

/**
 * UI 展示用的反馈会话项（内容 + 图片 + 时间）。
 */
data class FeedbackConversationItem(
    val userId: Long,
    val content: String,
    val createTime: String,
    val attachUrl: List<String>?,
    val isInitial: Boolean,
)
