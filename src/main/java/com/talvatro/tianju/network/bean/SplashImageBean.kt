package com.talvatro.tianju.network.bean

/**
 * 开屏图片的Bean
 */

data class SplashImageBean (
    val createTime: String,
    val id: String,
    val imgId: String,
    val imgUrl: String,
    val isShow: Int,
    val seriesId: String,
    val seriesTitle: String,
    val title: String,
    val viewCount: Int,
)
