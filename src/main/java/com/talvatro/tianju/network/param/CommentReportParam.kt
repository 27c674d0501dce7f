package com.talvatro.tianju.network.param

/**
 * commentId	评论id
 * reportType	举报类型
 */
data class CommentReportParam(val commentId: String, val reportContent: String, val reportType: Int, val specificReason: Int)
