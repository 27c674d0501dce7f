/*
 * One report category, its label and its reasons, all defaulted.
 */
package com.talvatro.tianju.network.bean

data class CommentReportOptionBean(
    val reportType: Int = 0,
    val reportTypeLabel: String = "",
    val reasons: List<CommentReportReasonBean> = emptyList()
)
