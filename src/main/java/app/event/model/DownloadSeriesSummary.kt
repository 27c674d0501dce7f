/*
 * Summarizes one downloaded series: its ids, cover, content type, episode count, total size and
 * update time.
 */
package app.event.model

data class DownloadSeriesSummary(
    val seriesId: String,
    val seriesTitle: String,
    val seriesCoverUrl: String,
    val contentType: String,
    val episodeCount: Int,
    val totalSize: Long,
    val updatedAt: Long,
)
