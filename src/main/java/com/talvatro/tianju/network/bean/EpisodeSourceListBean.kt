package com.talvatro.tianju.network.bean

/**
 *    desc   : 剧集播放源
 */
data class EpisodeSourceListBean(
    val episodeId: String,
    val format: String,
    val language: String,
    val quality: String,
    val size: Long,
    val sourceId: String,
    val duration: String,
    val encryptMode: String,
    var url: String
)
