/*
 * Holds the observer callbacks of the series data detail screen, and each writes into the
 * activity's shared state and views. Mode 0 fills the header from the series details and starts
 * episode loading. Mode 1 gathers comment pages one episode at a time. Mode 2 builds the date
 * scope tabs and loads creator data, which mode 3 puts into the statistics list. Mode 4 and the
 * else branch apply comment like counts. Mode 5 reacts to a deletion by reloading episodes.
 */
package app.ui.callback

import android.util.TypedValue
import android.widget.TextView
import app.event.model.CommentLikeEvent
import app.lazy.ServiceLocator
import app.util4.AppUtils
import app.util4.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.CreatorStatisticsBean
import com.talvatro.tianju.network.bean.SeriesCommentBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Observers of the series data detail screen; [mode] selects which one runs. */
class SeriesDetailLambda(private val activity: SeriesDataDetailActivity, private val mode: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            val details = p1 as SeriesDetails
            with(activity) {
                binding.refreshLayout.isRefreshing = false
                seriesDetails = details
                // Maps episodeId to episodeNumber and gives the same map to the adapter so rows
                // can look up numbers by id; if two episodes share an id, the last one wins.
                episodeNumbers = details.episodes.associate { it.episodeId to it.episodeNumber }
                episodeAdapter.episodeNumbers = episodeNumbers
                val seriesVo = details.seriesVo
                binding.tvTitle.text = seriesVo.title
                ImageLoader.loadRoundedImage(this, binding.ivCover, seriesVo.coverUrl, 8)
                binding.tvStatus.text = getString(
                    if (seriesVo.serializationStatus == "ongoing") R.string.str_status_ongoing
                    else R.string.str_status_finished
                )
                // Only episodes with isAllowPlay are counted, so 10 episodes with 3 locked show 10
                // and 7.
                val playableCount = details.episodes.count { it.isAllowPlay }
                binding.tvEpisodeInfo.text = getString(
                    R.string.str_episode_info,
                    seriesVo.episodeCount,
                    playableCount,
                    getString(if (seriesVo.billingMode == 1) R.string.str_billing_paid else R.string.str_billing_free)
                )
                // Date part of the last episode's release time; falls back to the first 10 characters
                val releaseDate = if (details.episodes.isNotEmpty()) {
                    // Takes the last element in the list's existing order, not the latest date.
                    val raw = details.episodes[details.episodes.size - 1].releaseDate
                    try {
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        val dayFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val date = format.parse(raw)
                        // A null or failed parse falls back to the first 10 characters; a raw
                        // value shorter than that is kept whole by take.
                        if (date == null) raw.take(10) else dayFormat.format(date)
                    } catch (e: Exception) {
                        raw.take(10)
                    }
                } else {
                    ""
                }
                // With no episodes the date is empty, and the label is cleared rather than filled
                // with a bare template.
                binding.tvUpdateTime.text =
                    if (releaseDate.isNotBlank()) getString(R.string.str_update_time, releaseDate) else ""
                showEpisodes()
                loadEpisodes(preserveScroll = true)
                // post queues the runnable on the view's message queue, so it runs after this
                // callback has returned.
                binding.contentView.post(SeriesDetailRunnable(this, 2))
            }
            Unit
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val response = p1 as BasePageResponse<SeriesCommentBean>
            with(activity) {
                // Pages that arrive after loading has stopped are dropped. Otherwise the rows are
                // kept and the next episode's comments are requested, so comments build up one
                // episode after another.
                if (isLoading) {
                    loadedComments.addAll(response.rows)
                    episodeIndex++
                    loadNextComments()
                }
            }
            Unit
        }
        2 -> {
            @Suppress("UNCHECKED_CAST")
            val list = p1 as List<CreatorDataScopeBean>
            with(activity) {
                dateScopes = list
                // Old tabs are removed from both the container and tabViews, so both stay
                // index-aligned with dateScopes.
                binding.episodeContainer.removeAllViews()
                tabViews.clear()
                val padding = resources.getDimensionPixelSize(R.dimen.dp_16)
                list.forEachIndexed { index, scope ->
                    val tab = TextView(this).apply {
                        text = scope.name.orEmpty()
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                        setPadding(padding, padding, padding, padding)
                        // Each listener carries its tab's index, which matches the tab's position
                        // in dateScopes and tabViews.
                        setOnClickListener(IndexedClickListener(index, 2, activity))
                    }
                    binding.episodeContainer.addView(tab)
                    tabViews.add(tab)
                }
                if (list.isNotEmpty()) {
                    // A selection that still exists is kept; for example, selectedTab 3 with only
                    // 2 scopes resets to 0.
                    if (selectedTab >= list.size) selectedTab = 0
                    updateTabs()
                    loadCreatorData()
                } else {
                    // With no scopes the statistics list is cleared rather than left showing old
                    // rows.
                    seriesAdapter.setList(emptyList<CreatorStatisticsBean>())
                }
            }
            Unit
        }
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val rows = p1 as List<CreatorStatisticsBean>
            activity.seriesAdapter.setList(rows)
            Unit
        }
        4 -> {
            val likeCount = p1 as Int
            // pendingKeyword holds the id of the comment whose like was sent; when it is blank,
            // the count is ignored.
            val commentId = activity.pendingKeyword
            if (commentId.isNotBlank()) {
                activity.updateCommentLike(likeCount, commentId)
                // Posting the event passes the new count to other observers of the repository's
                // commentLikes.
                ServiceLocator.getRepository().commentLikes.post(
                    CommentLikeEvent(commentId, likeCount)
                )
                // Clearing the id stops a repeated result from being applied twice.
                activity.pendingKeyword = ""
            }
            Unit
        }
        5 -> {
            AppUtils.showToast(activity.getString(R.string.str_delete_success))
            // Reloads while keeping the scroll position, so the list reflects the deletion without
            // jumping.
            activity.loadEpisodes(preserveScroll = true)
            Unit
        }
        else -> {
            val event = p1 as CommentLikeEvent
            // Applies a like count that arrives as an event to the comment with the matching id.
            activity.updateCommentLike(event.likeCount, event.commentId)
            Unit
        }
    }
}
