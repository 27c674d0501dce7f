/*
 * Carries the like and collect statuses of a series interaction, plus an optional task reward.
 */
package com.talvatro.tianju.network.bean

data class SeriesInteractionResult(
    val likeStatus: Int = 0,
    val collectStatus: Int = 0,
    val taskReward: InteractionTaskReward? = null,
)
