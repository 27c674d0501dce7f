package com.talvatro.tianju.network.bean

/**
 * All three strings default to empty, so it can be built with no arguments.
 */
data class WeekUpdateDateBean(
    val date: String = "",
    val week: String = "",
    val paramDate: String = "",
)
