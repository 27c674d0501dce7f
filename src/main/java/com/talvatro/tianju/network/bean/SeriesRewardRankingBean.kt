package com.talvatro.tianju.network.bean

/**
 * 短剧打赏排行项（剧集字段 + 用户字段 + totalPoints）。
 */
data class SeriesRewardRankingBean(
    val seriesId: String = "",
    val title: String? = null,
    val type: String? = null,
    val coverUrl: String? = null,
    val description: String? = null,
    val creatorNickName: String? = null,
    val tags: List<Tag>? = null,
    val playCount: Int = 0,
    val heatValue: Double = 0.0,
    val episodeCount: Int = 0,
    val serializationStatus: String? = null,
    val userId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val signature: String? = null,
    val totalPoints: Long = 0,
    val rank: Int? = null,
)
