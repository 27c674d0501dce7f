package com.talvatro.tianju.network.bean

/**
 * Amounts and balances are kept as strings, so any arithmetic must parse them first; seriesVo is
 * the only field that may be null.
 */
data class CoinFlowBean(
    val id: Long = 0, // 流水id
    val flowNo: String = "", // 流水号
    val userId: Long = 0, // 用户id
    val changeAmount: String = "", // 变动金额
    val beforeBalance: String = "", // 变动前余额
    val afterBalance: String = "", // 变动后余额
    val businessType: String = "", // 业务类型
    val transactionType: String = "", // 交易类型
    val payType: String = "", // 支付类型
    val businessId: String = "", // 业务id
    val seriesId: Long = 0, // 剧集id
    val episodeId: Long = 0, // 单集id
    val description: String = "", // 描述
    val coverUrl: String = "", // 封面链接
    val remark: String = "", // 备注
    val extData: String = "", // 扩展字段
    val mobile: String = "", // 手机号
    val seriesVo: SeriesListBean? = null,
    val createTime: String = "" // 创建时间
)
