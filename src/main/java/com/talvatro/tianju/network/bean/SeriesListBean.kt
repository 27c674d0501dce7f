/*
 * Holds one series entry for a list, with its price, counts, purchase and collect flags, tags and
 * optional creator info.
 */
package com.talvatro.tianju.network.bean

/**
 * Fields without defaults must be given when constructing; only createUserInfo and isFollow are
 * var, so they can be set on an existing instance, while other fields need copy.
 */
data class SeriesListBean(
    val coverUrl: String,
    val description: String? = null,
    val language: String,
    val seriesId: String,
    val title: String,
    val price: String,
    val collectNum: Int,
    val playCount: Int,
    val episodeCount: Int,
    val billingMode: Int,       // 计费模式
    val isUnique: Int = 0,      // 唯一性
    val isCollect: Boolean,
    val isSeriesPurchased: Boolean,
    val type: String,
    val serializationStatus: String,
    val stateText: String? = null,
    val tags: List<Tag>? = null,
    var createUserInfo: UserInfoBean? = null,
    var isFollow: Int? = null,
    val seriesUpdateTime: String? = null,  // 系列最终更新时间
    val hasUpdate: Boolean? = null,  // 是否有更新
    val searchCount: Int = 0,  // 搜索量
    val rewardPoints: Int = 0,  // 打赏总积分
    val heatValue: Double = 0.0  // 热度值
)
