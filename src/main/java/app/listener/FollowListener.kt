package app.listener

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Hears the buttons of an episode page in the episode player, each with the page's episode. */
interface FollowListener {
    fun onLikeClick(episode: SeriesEpisodeList)

    fun onSeriesClick(seriesEpisodeList: SeriesEpisodeList)

    fun onFollowClick(seriesEpisodeList: SeriesEpisodeList)

    fun onSubscribeClick(episode: SeriesEpisodeList)

    fun onShareClick(seriesEpisodeList: SeriesEpisodeList)

    /** True when the click was handled. */
    fun onCollectClick(episode: SeriesEpisodeList): Boolean

    fun onUndownloadClick(seriesEpisodeList: SeriesEpisodeList)

    fun onFavoriteClick(episode: SeriesEpisodeList)

    fun onMoreClick(seriesEpisodeList: SeriesEpisodeList)

    fun onDownloadClick(seriesEpisodeList: SeriesEpisodeList)

    fun onReplyClick(seriesEpisodeList: SeriesEpisodeList)

    fun onCommentClick(seriesEpisodeList: SeriesEpisodeList)

    fun onSkipClick(seriesEpisodeList: SeriesEpisodeList)
}
