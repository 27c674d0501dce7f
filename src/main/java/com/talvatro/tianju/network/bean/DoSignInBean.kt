package com.talvatro.tianju.network.bean

/**
 *    desc   : 签到返回
 */
data class DoSignInBean(
    val basePoints: Int = 0,
    val bonusPoints: Int = 0,
    val totalPoints: Int = 0,
    val currentContinuousDays: Int = 0,
    val pointsBalance: Long = 0L
)
