package episode.viewholder

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * The buttons of an episode page, by kind: 0 and 11 like, 1 comments, 2 share, 3 quality,
 * 4 and 5 the episode list, 6 and 10 the creator (follow badge, avatar), 7 and 8 the series
 * details (title), 9 collect. Each goes to the page's action listener.
 */
class EpisodeClickListener(
    private val holder: EpisodeViewHolder,
    private val episode: SeriesEpisodeList,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = holder.actionListener
        if (listener != null) {
            when (kind) {
                0, 11 -> listener.onLikeClick(episode)
                1 -> listener.onCommentClick(episode)
                2 -> listener.onShareClick(episode)
                3 -> listener.onQualityClick(episode)
                4, 5 -> listener.onEpisodeListClick(episode)
                6, 10 -> listener.onFollowClick(episode)
                7, 8 -> listener.onSeriesDetailClick(episode)
                9 -> listener.onCollectClick(episode)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
