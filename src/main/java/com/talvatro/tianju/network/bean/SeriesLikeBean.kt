package com.talvatro.tianju.network.bean

// 系列点赞数据类
data class SeriesLikeBean(
    val likeId: String? = null,  // 点赞ID
    val userId: String? = null,
    val seriesId: String? = null,  // 系列ID
    val episodeId: String? = null,  // 剧集ID
    val creatorUserId: String? = null,  // 创作者用户ID
    val title: String? = null,  // 系列标题
    val coverUrl: String? = null,  // 封面URL
    val type: String? = null,  // 类型
    val episodeTitle: String? = null,  // 剧集标题
    val episodeNumber: Int = 0,  // 剧集编号
    val likeCount: Int = 0,  // 点赞数
    val createTime: String? = null  // 创建时间
)
