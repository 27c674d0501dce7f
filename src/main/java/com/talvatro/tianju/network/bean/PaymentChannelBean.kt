/*
 * Holds one payment channel's settings as immutable values; every property has a default, so an
 * instance can be built with no arguments.
 */
package com.talvatro.tianju.network.bean

/**
 * Numeric-looking values such as exchangeRate and paymentParams stay raw strings, with no parsing
 * here.
 */
data class PaymentChannelBean(
    /** 通道ID */
    val channelId: Long = 0,
    /** 通道名称 */
    val channelName: String = "",
    val channelType: String = "",
    /** 状态 */
    val status: Int = 0,
    /** 排序 */
    val sortOrder: Int = 0,
    /** 备注 */
    val remark: String = "",
    /** 服务名称 */
    val service: String = "",
    /** 通道参数 */
    val paymentParams: String = "",
    /** 拉起方式 */
    val pullUpType: String = "",
    val iconUrl: String = "",
    /** 出款类型 */
    val cashType: String = "",
    val exchangeRate: String = ""
)
