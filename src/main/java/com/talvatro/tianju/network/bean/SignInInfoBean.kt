/*
 * Groups a sign-in summary with its list of SignInDayBean entries.
 */
package com.talvatro.tianju.network.bean

/**
 * Every field has a default, so it can be built empty; only pointsDescription is nullable.
 */
data class SignInInfoBean(
    val currentContinuousDays: Int = 0,
    val daysToNextReward: Int = 0,
    val nextRewardPoints: Int = 0,
    val signedToday: Boolean = false,
    val signInDays: List<SignInDayBean> = emptyList(),
    val pointsBalance: Long = 0,
    val pointsDescription: String? = null
)
