package app.event.model

/**
 * 分集下载任务实体
 */
data class EpisodeDownloadEntity(
    // ---- 用户标识 ----
    val userId: String,
    val episodeId: String,           // 分集ID
    val quality: String,             // 清晰度

    // ---- 剧集信息 ----
    val seriesId: String,
    val videoId: String,             // 视频字符串ID
    val seriesTitle: String,
    val seriesCoverUrl: String,
    val episodeTitle: String,
    val episodeNumber: Int,
    val episodeCoverUrl: String,
    val contentType: String,
    val format: String,
    val qualityIndex: Int,
    val filePath: String,            // 本地存储路径
    val fileSize: Long,              // 文件大小
    val durationSec: Long,

    // ---- 下载状态 ----
    val downStatus: Int,
    val downProgress: Int,           // 下载进度

    // ---- 观看进度 ----
    val watchPercent: Int,

    val watchDurationSec: Int,        // 已观看秒数
    val vidType: Int,         // 视频类型

    // ---- 时间戳 ----
    val updatedAt: Long
)
