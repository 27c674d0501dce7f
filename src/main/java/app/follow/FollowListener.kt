package app.follow

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Told when the creator of a feed page's series is known (to open or load their profile). */
interface FollowListener {
    fun onSeriesResolved(series: SeriesEpisodeList)
}
