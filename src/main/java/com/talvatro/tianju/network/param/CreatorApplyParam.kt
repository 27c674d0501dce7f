package com.talvatro.tianju.network.param

/**
 * 创作者申请参数
 */
data class CreatorApplyParam(
    val name: String,
    val gender: String,
    val positioning: String,
    val workLink: String,
    val qq: String,
    val wechat: String,
    val email: String
)
