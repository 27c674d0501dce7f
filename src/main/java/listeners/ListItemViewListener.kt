/*
 * Declares the callbacks for a player list's episode pages: their binding, recycling, attaching,
 * detaching and focus, and taps on each page's buttons. Every method has a default that does
 * nothing, and isEpisodeLiked returns false, so an implementer such as FollowItemListener
 * overrides only the events it needs.
 */
package listeners

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Hears what happens to the episode pages of a player list and the taps on their buttons. */
interface ListItemViewListener {
    fun onEpisodeBound(list: SeriesEpisodeList) {}
    fun onEpisodeRecycled(list: SeriesEpisodeList) {}
    fun onEpisodeAttached(list: SeriesEpisodeList) {}
    fun onEpisodeDetached(list: SeriesEpisodeList) {}
    fun onEpisodeFocused(list: SeriesEpisodeList) {}
    fun isEpisodeLiked(list: SeriesEpisodeList): Boolean = false
    /**
     * FollowItemListener passes this tap on to its target's onUndownloadClick.
     */
    fun onLikeClick(list: SeriesEpisodeList) {}
    fun onCollectClick(list: SeriesEpisodeList) {}
    fun onShareClick(list: SeriesEpisodeList) {}
    fun onCommentClick(list: SeriesEpisodeList) {}
    fun onEpisodeListClick(list: SeriesEpisodeList) {}
    fun onSeriesDetailClick(list: SeriesEpisodeList) {}
    fun onFollowClick(list: SeriesEpisodeList) {}
    fun onQualityClick(list: SeriesEpisodeList) {}
}
