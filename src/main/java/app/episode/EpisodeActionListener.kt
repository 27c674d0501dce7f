package app.episode

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Hears the actions on a page of the recommend feed, each with the page's episode. */
interface EpisodeActionListener {
    /** True when the click was handled. */
    fun onPlayEpisode(series: SeriesEpisodeList): Boolean

    fun onSeriesSelected(episode: SeriesEpisodeList)

    fun onSeriesPreview(episode: SeriesEpisodeList)

    fun onSeriesSubscribe(episode: SeriesEpisodeList)

    fun onPlayRequested(episode: SeriesEpisodeList)

    fun onEpisodeSelected(episode: SeriesEpisodeList)

    fun onEpisodeDetailOpened(episode: SeriesEpisodeList)

    fun onEpisodeDownloadRequested(episode: SeriesEpisodeList)

    fun onEpisodeAutoPlayRequested(episode: SeriesEpisodeList)

    /** True when the request was handled. */
    fun onCommentsRequested(series: SeriesEpisodeList): Boolean

    fun onSeriesLiked(episode: SeriesEpisodeList)

    fun onEpisodeCommentsOpened(episode: SeriesEpisodeList)

    fun onShareRequested(series: SeriesEpisodeList)
}
