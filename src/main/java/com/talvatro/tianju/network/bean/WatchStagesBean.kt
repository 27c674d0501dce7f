package com.talvatro.tianju.network.bean

/**
 * Each instance pairs a target in seconds with a points count and a completion flag.
 */
data class WatchStagesBean(
    val targetSeconds: Int,
    val pointsNum: Int ,
    val isComplete: Boolean
)
