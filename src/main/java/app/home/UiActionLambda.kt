package app.home

import app.profile.RecommendFragment
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBeanX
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
                val sections = p2 as List<SeriesListBeanX>
                // Only sections and the nonce change; every other field of the bean keeps its value.
                return bean.copy(sections = sections, refreshNonce = target as String)
            }
            1 -> {
                // The index may arrive as any Number and is narrowed with toInt.
                val index = (p1 as Number).toInt()
                val text = p2 as String
                val activity = target as CreatorCenterActivity
                // Choosing the range already selected does nothing, so the label is not reset and
                // revenue is not reloaded.
                if (activity.selectedTypeIndex != index) {
                    activity.selectedTypeIndex = index
                    activity.revenueBinding.countView.setText(text)
                    activity.loadRevenue(true)
                }
                return Unit
            }
            2 -> {
                val episode = p1 as SeriesEpisodeList
                val index = (p2 as Number).toInt()
                val activity = target as DramaDetailsActivity
                DramaDetailsActivity.playEpisode(activity, episode, index)
                activity.episodeAdapter.notifyDataSetChanged()
                return Unit
            }
            3 -> {
                // The comment action popup's pin switch: p1 is the comment id, p2 is 1 (pinned) or 0.
                val commentId = p1 as String?
                val checked = (p2 as Number).toInt() == 1
                val activity = target as SeriesCommentManageActivity
                val comment = activity.adapter.data.firstOrNull { (it as CommentListBean).commentId == commentId } as CommentListBean?
                if (comment != null) activity.adapter.pinComment(comment, checked)
                return Unit
            }
            4 -> {
                // The comment action popup's pin switch: p1 is the comment id, p2 is 1 (pinned) or 0.
                val commentId = p1 as String?
                val checked = (p2 as Number).toInt() == 1
                val activity = target as SeriesDataDetailActivity
                val comment = activity.commentAdapter.data.firstOrNull { (it as CommentListBean).commentId == commentId } as CommentListBean?
                if (comment != null) activity.commentAdapter.pinComment(comment, checked)
                return Unit
            }
            5 -> return Unit // a second copy of SeriesNewDetailsActivity's own episode click (openEpisode, showGoldPayDialog for a locked one); nothing creates this kind
            6 -> {
                val index = (p1 as Number).toInt()
                val episode = p2 as SeriesEpisodeList
                                val fragment = target as RecommendFragment
                // The episode was updated in place; its row's buttons are bound again from it.
                fragment.homeRecommendFragmentLayoutBinding.auiVideoListView.updateHolderControls(index)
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
                if (binding != null && activity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    binding.auiVideoListView.updateHolderControls(index)
                }
                return Unit
            }
        }
    }
}
