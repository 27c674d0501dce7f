package com.talvatro.tianju.network.param

/**
 * 播放记录请求参数
 *
 * @property episodeId 剧集编号
 * @property isFinished 是否完成
 * @property progress 播放进度
 * @property seriesId 剧编号
 */
data class PlayRecordParam(
    val episodeId: String,
    val isFinished: Int,
    val progress: Int,
    val seriesId: String
)
