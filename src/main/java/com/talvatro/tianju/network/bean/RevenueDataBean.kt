/*
 * Immutable holder for four revenue figures, each stored as a String.
 */
package com.talvatro.tianju.network.bean

data class RevenueDataBean (
    val monthRevenue: String,
    val todayRevenue: String,
    val totalRevenue: String,
    val yesterdayRevenue: String
)
