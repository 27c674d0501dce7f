package com.talvatro.tianju.network.bean

/** 举报原因选项 */
data class CommentReportChoice(
    /** 大类型 */
    val reportType: Int,
    /** 具体原因 */
    val specificReason: Int,
    val label: String,
    var selected: Boolean = false,
)
