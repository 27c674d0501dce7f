package com.talvatro.tianju.network.bean

/**
 * 短剧打赏排行榜数据
 *
 * @property totalPoints 打赏总点数
 * @property rank 我的排行
 * @property users 排行榜列表
 * @property mine 我的打赏信息
 */
data class SeriesRewardBean(
    val totalPoints: Long = 0L,
    val rank: Int? = null,
    val users: List<SeriesRewardUserBean> = emptyList(),
    val mine: SeriesRewardUserBean? = null
)
