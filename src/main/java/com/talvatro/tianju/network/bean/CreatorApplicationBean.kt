/*
 * Holds one creator application record, including its audit status and timestamps. Every field has
 * a default, so an absent entry becomes zero for ids and status, or null for text.
 */
package com.talvatro.tianju.network.bean

data class CreatorApplicationBean(
    val id: Long = 0L,
    val userId: Long = 0L,
    val name: String? = null,
    val gender: String? = null,
    val positioning: String? = null,
    val workLink: String? = null,
    val auditStatus: Int = 0,
    val remark: String? = null,
    val mobile: String? = null,
    val auditTime: String? = null,
    val createTime: String? = null,
    val qq: String? = null
)
