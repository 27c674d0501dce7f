/*
 * Pairs a search keyword with its id; neither field has a default value.
 */
package com.talvatro.tianju.network.bean

data class HotSearchListBean(
    val id: String,
    val keyword: String
)
