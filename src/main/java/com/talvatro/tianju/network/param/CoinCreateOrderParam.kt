/*
 * Carries a coin id and a channel id, both Long, for creating an order.
 */
package com.talvatro.tianju.network.param

data class CoinCreateOrderParam(
    val coinId: Long,
    val channelId: Long
)
