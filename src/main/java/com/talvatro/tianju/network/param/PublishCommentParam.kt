/*
 * Carries comment text with optional target and series ids, with target type defaulting to
 * "manju".
 */
package com.talvatro.tianju.network.param

data class PublishCommentParam(
    val content: String,
    val targetId: String? = null,
    val seriesId: String? = null,
    val targetType: String = "manju"
)
