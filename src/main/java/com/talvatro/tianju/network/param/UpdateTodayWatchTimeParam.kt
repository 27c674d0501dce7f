/*
 * Both watch-time fields are optional nullable integers that default to null.
 */
package com.talvatro.tianju.network.param

data class UpdateTodayWatchTimeParam(
    val todayWatchTime: Int? = null,
    val todayWatchSeconds: Int? = null
)
