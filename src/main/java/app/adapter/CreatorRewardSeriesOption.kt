/*
 * Pairs a nullable series id with the title shown for that option.
 */
package app.adapter

data class CreatorRewardSeriesOption(
    val seriesId: String?,
    val title: String
)
