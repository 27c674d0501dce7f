/*
 * Groups filter options under a key and title, with a multiple flag.
 */
package com.talvatro.tianju.network.bean

import java.util.ArrayList

data class FilterIndexBean(
    val key: String,
    val title: String,
    val multiple: Boolean,
    val options: ArrayList<FilterOptionBean>
)
