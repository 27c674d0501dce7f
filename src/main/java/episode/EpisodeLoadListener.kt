package episode

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Hears the episode list of a series once it has loaded. */
interface EpisodeLoadListener {
    fun onEpisodesLoaded(episodeList: SeriesEpisodeList)
}
