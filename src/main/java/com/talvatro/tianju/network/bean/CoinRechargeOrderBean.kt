/*
 * Carries one coin recharge order as read-only values: coin and cash amounts, channel, product,
 * payment and timing details. It has no logic beyond the equality, copy and toString members that
 * a Kotlin data class generates.
 */
package com.talvatro.tianju.network.bean

/**
 * Every property has a default of zero or an empty string. An omitted constructor argument
 * therefore takes that default, and on the JVM Kotlin also generates a no-argument constructor.
 */
data class CoinRechargeOrderBean(
    /**
     * 订单ID
     */
    val orderId: Long = 0L,

    /**
     * 订单号
     */
    val orderNo: String = "",

    /**
     * 应用用户ID
     */
    val userId: Long = 0L,

    /**
     * 数字币数量
     */
    val goldAmount: Int = 0,

    /**
     * 现金金额
     */
    val cashAmount: Double = 0.0,

    /**
     * 现金币种类型
     */
    val cashType: String = "",

    /**
     * 渠道ID
     */
    val channelId: Long = 0L,

    /**
     * 渠道名
     */
    val channelName: String = "",

    /**
     * 支付机构返回的交易流水号
     */
    val paymentTransactionId: String = "",

    /**
     * 订单状态
     */
    val orderStatus: Int = 0,

    /**
     * 商品Id
     */
    val productId: Long = 0L,

    /**
     * 商品名称
     */
    val productName: String = "",

    /**
     * 备注
     */
    val remark: String = "",

    /**
     * 支付时间
     */
    val payTime: String = "",

    /**
     * 会员手机号
     */
    val mobile: String = "",

    /**
     * 创建时间
     */
    val createTime: String = "",

    /**
     * 支付方式
     */
    val payType: String = "",

    /**
     * 邀请人id
     */
    val inviterUserId: Long = 0L,

    /**
     * 汇率
     */
    val exchangeRate: Double = 0.0,

    /**
     * 价格
     */
    val price: Double = 0.0
)
