/*
 * Holds a tag's id and type, plus a name that may be null.
 */
package com.talvatro.tianju.network.bean

data class Tag(
    val name: String? = null,
    val tagId: String,
    val type: String
)
