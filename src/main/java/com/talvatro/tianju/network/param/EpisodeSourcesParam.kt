/*
 * Holds an episode id with optional language and quality values, both null when omitted.
 */
package com.talvatro.tianju.network.param

data class EpisodeSourcesParam(
    val episodeId: String,
    val language: String? = null,
    val quality: String? = null
)
