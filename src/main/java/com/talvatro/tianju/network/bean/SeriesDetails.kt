package com.talvatro.tianju.network.bean

/**
 * 剧集 详情信息
 */
data class SeriesDetails(
    val seriesVo: SeriesListBean,
    /** 创作者的个人主页信息 */
    val creatorUserProfileVo: UserInfoBean? = null,
    /** 剧集列表 */
    val episodes: List<SeriesEpisodeList>,
)
