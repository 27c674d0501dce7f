/*
 * Wraps a single required video identifier as an immutable value.
 */
package com.talvatro.tianju.network.bean

data class VideoMetaBean(
    val videoId: String,
)
