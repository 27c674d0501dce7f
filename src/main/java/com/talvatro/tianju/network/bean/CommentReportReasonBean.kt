/*
 * Holds one report reason as an integer value paired with a text label.
 */
package com.talvatro.tianju.network.bean

data class CommentReportReasonBean(val value: Int = 0, val label: String = "")
