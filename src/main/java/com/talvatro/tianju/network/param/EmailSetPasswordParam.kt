package com.talvatro.tianju.network.param

// 邮箱设置密码参数
data class EmailSetPasswordParam(
    val email: String,
    val emailCode: String,
    val password: String
)
