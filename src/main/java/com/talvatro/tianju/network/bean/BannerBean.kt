/*
 * Immutable holder for one banner: image, title, linked series or album, sort order and status,
 * with start and end times kept as strings.
 */
package com.talvatro.tianju.network.bean

data class BannerBean(
    val dataType: String,
    val endTime: String,
    val id: String,
    val imageId: String,
    val albumId: String,
    val imageUrl: String,
    val language: String,
    val seriesId: String,
    val sortOrder: Int,
    val startTime: String,
    val status: Int,
    val title: String,
    val type: Int
)
