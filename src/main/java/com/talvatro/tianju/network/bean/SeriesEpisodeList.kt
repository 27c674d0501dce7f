package com.talvatro.tianju.network.bean

/**
 * 最新剧集列表 和 新剧上线列表
 */
data class SeriesEpisodeList(
    val episodeId: String,
    val seriesId: String,
    val language: String,
    val title: String,
    /** 发布日期 */
    val releaseDate: String,
    /** 剧集 描述 */
    val description: String,
    val originalFileUrl: String,
    val originalFilePlayUrl: String,
    val videoId: String,
    var stsTokenVo: StsTokenBean? = null,
    /** 剧集要更新的集数 */
    val episodeNumber: Int,
    /** 评论数量 */
    var commentCount: Int,
    /** 点赞数量 */
    var likeCount: Int,
    /** 播放次数 */
    val playCount: Int = 0,
    /** 是否点赞过该剧集 0.否，1.是 */
    var isLike: Int,
    /** 是否允许播放 */
    val isAllowPlay: Boolean,
    /** 该剧集的有效时长:00:18 */
    val duration: String,
    /** 多个清晰度去播放地址 */
    var episodeSources: ArrayList<EpisodeSourceListBean>? = null,
    /** 合辑的数据 */
    var seriesVo: SeriesListBean? = null,
) {
    /** 当前清晰度级别 */
    @Transient
    var selectedQualityTier: Int = 0
}
