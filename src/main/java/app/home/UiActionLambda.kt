package app.home

import app.profile.RecommendFragment
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Shared two-argument callback; [kind] selects which screen's action runs against [target].
 */
class UiActionLambda(
    private val target: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Each kind casts target, p1 and p2 to fixed types, so a mismatched pairing throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val bean = p1 as HomeEpisodeCacheBean
                @Suppress("UNCHECKED_CAST")
                val sections = p2 as List<SeriesSection>
                // Only sections and title change; every other field of the bean keeps its value.
                return bean.copy(sections = sections, title = target as String)
            }
            1 -> {
                // The index may arrive as any Number and is narrowed with toInt.
                val index = (p1 as Number).toInt()
                val text = p2 as String
                val activity = target as CreatorCenterActivity
                // Choosing the range already selected does nothing, so the label is not reset and
                // revenue is not reloaded.
                if (activity.selectedRange != index) {
                    activity.selectedRange = index
                    activity.revenueBinding.rangeText.setText(text)
                    activity.loadRevenue(true)
                }
                return Unit
            }
            2 -> {
                val episode = p1 as SeriesEpisodeList
                val index = (p2 as Number).toInt()
                val activity = target as DramaDetailsActivity
                DramaDetailsActivity.selectEpisode(activity, episode, index)
                activity.episodeAdapter.notifyDataSetChanged()
                return Unit
            }
            3 -> {
                val comment = p1 as CommentListBean
                val checked = p2 as Boolean
                val activity = target as SeriesCommentManageActivity
                activity.commentAdapter.setChecked(comment, checked)
                activity.refreshSelection(true)
                return Unit
            }
            4 -> {
                val comment = p1 as CommentListBean
                val checked = p2 as Boolean
                val activity = target as SeriesDataDetailActivity
                activity.commentAdapter.setChecked(comment, checked)
                activity.refreshSelection(true)
                return Unit
            }
            5 -> {
                // Here p1 is the index and p2 the episode, the reverse of kind 2.
                val index = (p1 as Number).toInt()
                val episode = p2 as SeriesEpisodeList
                val activity = target as SeriesNewDetailsActivity
                // Nothing happens unless canPlay is true; locked episodes open the unlock flow
                // instead of playing.
                if (activity.canPlay()) {
                    if (!episode.isAllowPlay) {
                        SeriesNewDetailsActivity.showUnlock(activity, index, episode)
                    } else {
                        activity.playEpisode(index, episode, false)
                    }
                }
                return Unit
            }
            6 -> {
                val index = (p1 as Number).toInt()
                val episode = p2 as SeriesEpisodeList
                // If findHolder returns null for this index, the episode update is skipped.
                val fragment = target as RecommendFragment
                (fragment.homeRecommendFragmentLayoutBinding.videoListView as AUIVideoFunctionListView)
                    .findHolder(index)?.updateEpisode(episode)
                return Unit
            }
            else -> {
                // Any kind above 6 reaches this branch and expects an EpisodePlayerActivity.
                val index = (p1 as Number).toInt()
                val episode = p2 as SeriesEpisodeList
                val activity = target as EpisodePlayerActivity
                val binding = activity.binding
                // The holder is updated only while a binding exists and the activity is in the
                // foreground.
                if (binding != null && activity.isForeground) {
                    (binding.videoListView as AUIVideoFunctionListView).findHolder(index)?.updateEpisode(episode)
                }
                return Unit
            }
        }
    }
}
