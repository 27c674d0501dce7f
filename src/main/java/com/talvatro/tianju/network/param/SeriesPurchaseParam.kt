/*
 * Names a series and optionally an episode, which defaults to null.
 */
package com.talvatro.tianju.network.param

data class SeriesPurchaseParam(
        val seriesId: String,
        val episodeId: String? = null,
)
