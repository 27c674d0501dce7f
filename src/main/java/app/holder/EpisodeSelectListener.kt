package app.holder

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Told when an episode is picked from a series' episode list. */
interface EpisodeSelectListener {
    fun onEpisodeSelected(episode: SeriesEpisodeList)
}
