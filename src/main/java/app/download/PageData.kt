package app.download

import app.download2.DownloadTask

/**
 * Two lists for one page: active episodes and completed summaries.
 */
data class PageData(
    val activeEpisodes: List<DownloadTask>,
    val completedSummaries: List<DownloadTask>
)
