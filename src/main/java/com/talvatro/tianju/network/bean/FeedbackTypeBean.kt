/*
 * Pairs a label with a value, plus a mutable selected flag.
 */
package com.talvatro.tianju.network.bean

data class FeedbackTypeBean(
    val dictLabel: String = "",
    val dictValue: String = "",
    var selected: Boolean = false
)
