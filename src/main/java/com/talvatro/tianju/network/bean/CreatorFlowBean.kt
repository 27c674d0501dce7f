/*
 * Holds one balance-change record tied to an order and a user, with price, ratio and balances as
 * Double. Text fields default to empty strings rather than null.
 */
package com.talvatro.tianju.network.bean

data class CreatorFlowBean(
    val id: Long = 0L,
    val flowNo: String = "",
    val orderId: Long = 0L,
    val userId: Long = 0L,
    val orderPrice: Double = 0.0,
    val shareRatio: Double = 0.0,
    val changeAmount: Double = 0.0,
    val beforeBalance: Double = 0.0,
    val afterBalance: Double = 0.0,
    val mobile: String = "",
    val description: String = "",
    val createTime: String = "",
    val changeType: String = ""
)
