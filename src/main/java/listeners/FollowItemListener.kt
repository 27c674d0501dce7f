package listeners

import app.listener.FollowListener
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Hands the player list's page-button taps on to a [FollowListener] (the episode screen's handler). */
class FollowItemListener(val target: FollowListener) : ListItemViewListener {
    override fun onLikeClick(list: SeriesEpisodeList) = target.onLikeClick(list)
    override fun onCollectClick(list: SeriesEpisodeList) { target.onCollectClick(list) }
    override fun onShareClick(list: SeriesEpisodeList) = target.onShareClick(list)
    override fun onCommentClick(list: SeriesEpisodeList) = target.onCommentClick(list)
    override fun onSeriesDetailClick(list: SeriesEpisodeList) = target.onSeriesClick(list)
    override fun onFollowClick(list: SeriesEpisodeList) = target.onFollowClick(list)
}
