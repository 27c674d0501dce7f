/*
 * Carries an order id, pull-up type and pay URL; every field has a default, so it can be built
 * with no arguments.
 */
package com.talvatro.tianju.network.bean

data class CoinCreateOrderBean(
    val orderId: Long = 0,
    val pullUpType: String = "",
    val payUrl: String = ""
)
