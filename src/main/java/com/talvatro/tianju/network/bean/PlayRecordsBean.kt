/*
 * Holds one play-history entry for a series as parsed from JSON by Gson; since every parameter has
 * a default, a missing field comes out as zero, false or null.
 */
package com.talvatro.tianju.network.bean

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Only selected is mutable, so it can be toggled after parsing; tags may be null and may also hold
 * null entries.
 */
data class PlayRecordsBean(
    val billingMode : Int = 0,
    val className : String? = null,
    val collectNum : Int = 0,
    val coverUrl : String? = null,
    val description : String? = null,
    val lastEpisodeId : String? = null,
    val lastEpisodeNumber : Int = 0,
    val lastEpisodeTitle : String? = null,
    val progress : Int = 0,
    @field:FieldName("lastPlayTime")
    val lastPlayTime : String? = null,
    val playCount : Int = 0,
    val heatValue : Double = 0.0,
    val recordId : String? = null,
    val seriesId : String? = null,
    val status : Int = 0,
    val title : String? = null,
    val totalEpisodes : Int = 0,
    val type : String? = null,
    val userId : String? = null,
    val watchLastName : String? = null,
    val watchedEpisodes : Int = 0,
    val tags : List<Tag?>? = null,
    var selected: Boolean = false
)
