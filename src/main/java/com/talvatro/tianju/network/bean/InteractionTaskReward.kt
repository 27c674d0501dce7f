/*
 * Carries a reward's points count, which defaults to zero when no value is given.
 */
package com.talvatro.tianju.network.bean

data class InteractionTaskReward(
    val pointsNum: Int = 0
)
