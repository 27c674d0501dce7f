package com.talvatro.tianju.network.bean

/**
 * totalCoinAmount is stored, not derived from coinAmount plus giftCoinAmount; badgeText alone may
 * be null.
 */
data class CoinPackageBean(
    val coinId: Long = 0, // 套餐id
    val name: String = "", // 名称
    val description: String = "", // 描述
    val price: String = "0.00", // 价格
    val coinAmount: Int = 0, // 金币数量
    val giftCoinAmount: Int = 0, // 赠送金币数量
    val totalCoinAmount: Int = 0, // 总金币数量
    val displayOrder: Int = 0, // 排序号
    val badgeText: String? = null, // 角标文案
    val status: Int = 0, // 状态
    val remark: String = "", // 备注
    val cashMark: String = "", // 充值标识
    val language: String = "", // 语言
)
