/*
 * Carries one points balance change record as an immutable value with no logic of its own.
 */
package com.talvatro.tianju.network.bean

/**
 * All properties default to zero or empty, so an instance can be built without arguments.
 */
data class PointsFlowBean (
    val id: Long = 0,
    val userId: Long = 0,
    val changeAmount: Int = 0,
    val beforeBalance: Int = 0,
    val afterBalance: Int = 0,
    val businessType: String = "",
    val businessId: String = "",
    val signinDate: String = "",
    val continuousDays: Int = 0,
    val description: String = "",
    val remark: String = "",
    val extData: String = "",
    val createTime: String = "",
    val mobile: String = "",
    val iconUrl: String = ""
)
