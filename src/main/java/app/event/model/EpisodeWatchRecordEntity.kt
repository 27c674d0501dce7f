package app.event.model

/**
 * 分集观看记录
 */
data class EpisodeWatchRecordEntity(
    val userId: String,
    val seriesId: String,
    val episodeId: String,
    val watchDurationSec: Int,
    val updatedAt: Long,

    // 观看历史所需字段
    val seriesTitle: String,
    val coverUrl: String,
    val episodeNumber: Int,
    val contentType: String
)
