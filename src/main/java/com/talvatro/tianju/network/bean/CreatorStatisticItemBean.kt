/*
 * Holds one titled count, where the title may be null and the value defaults to zero.
 */
package com.talvatro.tianju.network.bean

data class CreatorStatisticItemBean(
    val title: String? = null,
    val value: Long = 0
)
