/*
 * Holds a named time range as nullable start and end strings.
 */
package com.talvatro.tianju.network.bean

data class CreatorDataScopeBean(
    val name: String? = null,
    val startTime: String? = null,
    val endTime: String? = null
)
