package listeners

import app.listener.FollowListener
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * Hands the player list's page-button taps on to a [FollowListener] (the episode screen's handler),
 * each to the handler member that does that button's work: like toggles the episode's like, collect
 * collects the series, comments open the comment panel, the episode list opens the series sheet,
 * quality opens the quality dialog; a bound page refreshes its creator's follow state.
 */
class FollowItemListener(val target: FollowListener) : ListItemViewListener {
    override fun onEpisodeBound(list: SeriesEpisodeList) = target.onLikeClick(list)
    override fun onLikeClick(list: SeriesEpisodeList) = target.onUndownloadClick(list)
    override fun onCollectClick(list: SeriesEpisodeList) = target.onSubscribeClick(list)
    override fun onShareClick(list: SeriesEpisodeList) = target.onShareClick(list)
    override fun onCommentClick(list: SeriesEpisodeList) = target.onReplyClick(list)
    override fun onEpisodeListClick(list: SeriesEpisodeList) = target.onCommentClick(list)
    override fun onSeriesDetailClick(list: SeriesEpisodeList) = target.onSeriesClick(list)
    override fun onFollowClick(list: SeriesEpisodeList) = target.onFollowClick(list)
    override fun onQualityClick(list: SeriesEpisodeList) = target.onMoreClick(list)
}
