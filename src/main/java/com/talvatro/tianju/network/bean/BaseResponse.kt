package com.talvatro.tianju.network.bean

/**
 * 基础响应数据类
 */
data class BaseResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
)
