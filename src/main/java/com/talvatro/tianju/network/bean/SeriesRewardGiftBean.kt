package com.talvatro.tianju.network.bean

/**
 * 短剧打赏礼物配置
 *
 * @property id 礼物ID
 * @property name 礼物名
 * @property iconUrl 礼物图标 URL
 * @property points 打赏点数
 * @property status 状态
 * @property sortOrder 排序
 */
data class SeriesRewardGiftBean(
    val id: String = "",
    val name: String = "",
    val iconUrl: String? = null,
    val points: Long = 0L,
    val status: Int = 0,
    val sortOrder: Int = 0
)
