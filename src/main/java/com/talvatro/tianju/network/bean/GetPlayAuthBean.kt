/*
 * Pairs a playback authorization string with the video metadata it accompanies.
 */
package com.talvatro.tianju.network.bean

data class GetPlayAuthBean(
    val playAuth: String,
    val videoMeta: VideoMetaBean
)
