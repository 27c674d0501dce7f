/*
 * Recent-play entry; updatedAt is compared against snapshot times, and fromLocal entries never
 * update the refresh flow.
 */
package app.comment

data class RecentPlayUiModel(
    val seriesId: String,
    val episodeId: String,
    val coverUrl: String,
    val title: String,
    val episodeNumber: Int,
    val progressSec: Int,
    val contentType: String = "manju",
    val durationSec: Double? = null,
    val updatedAt: Long,
    val fromLocal: Boolean = false,
)
