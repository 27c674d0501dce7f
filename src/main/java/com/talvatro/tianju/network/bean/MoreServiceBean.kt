package com.talvatro.tianju.network.bean

/**
 * One entry of the user centre's "more services" grid: a label, its icon and where it leads.
 */
data class MoreServiceBean(
    val id: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val linkUrl: String = "",
    /** What the service opens where it has no link, named as a home icon's targetType. */
    val targetType: String = "",
    val sortOrder: Int = 0
)
