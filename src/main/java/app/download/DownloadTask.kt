/*
 * Holds one audio episode download: episode, series details and source URL.
 */
package app.download

import com.talvatro.tianju.network.bean.SeriesEpisodeList

data class DownloadTask(
    val episode: SeriesEpisodeList,
    val seriesId: String,
    val seriesTitle: String,
    val seriesCoverUrl: String,
    val url: String
)
