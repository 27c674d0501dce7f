/*
 * Groups payment channels under one name, type and icon; channelVos defaults to an empty list.
 */
package com.talvatro.tianju.network.bean

data class PaymentChannelGroupBean(
    /** 分组名称 */
    val channelName: String = "",
    /** 分组类型 */
    val channelType: String = "",
    /** 图标 */
    val iconUrl: String = "",
    /** 支付渠道列表 */
    val channelVos: List<PaymentChannelBean> = emptyList()
)
