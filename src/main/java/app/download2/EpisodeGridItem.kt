/*
 * Holds one grid cell's episode, position, download state and selection flags for the download
 * screen.
 */
package app.download2

import com.talvatro.tianju.network.bean.SeriesEpisodeList

data class EpisodeGridItem(
    val episode: SeriesEpisodeList,
    val index: Int,
    val status: DownloadState,
    val isCurrentEpisode: Boolean,
    val batchSelected: Boolean
)
