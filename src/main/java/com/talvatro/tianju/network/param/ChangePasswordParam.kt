package com.talvatro.tianju.network.param

/**
 * 设置密码请求参数
 */
data class ChangePasswordParam(
    val newPassword: String,
    val smsCode: String
)
