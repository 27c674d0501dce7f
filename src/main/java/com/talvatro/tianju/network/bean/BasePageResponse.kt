package com.talvatro.tianju.network.bean

/**
 * 基础分页响应数据类
 */
data class BasePageResponse<T>(
    val total: Int,
    val rows: List<T>
)
