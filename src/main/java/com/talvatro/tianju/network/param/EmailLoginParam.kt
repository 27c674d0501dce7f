package com.talvatro.tianju.network.param

/**
 * 邮箱登录参数
 */
data class EmailLoginParam(
    val email: String,
    val emailCode: String
)
