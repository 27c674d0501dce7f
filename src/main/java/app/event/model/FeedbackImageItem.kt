package app.event.model

// ------------ 反馈图片项 ------------
data class FeedbackImageItem(
    val localPath: String,
    var ossId: String? = null // OSS ID
)
