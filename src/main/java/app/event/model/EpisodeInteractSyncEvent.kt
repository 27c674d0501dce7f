package app.event.model

/**
 * 分集喜欢/评论数量同步事件
 */
data class EpisodeInteractSyncEvent(
    val episodeId: String,
    val isLike: Int? = null,
    val likeCount: Int? = null,
    val commentCount: Int? = null
)
