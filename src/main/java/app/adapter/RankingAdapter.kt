/*
 * Shows a reward ranking in a RecyclerView. submitRanking fills in missing ranks, sorts the
 * entries and redraws everything. The first entry is drawn as a large leading card at position 0,
 * and entries from index 1 on become ranked rows at their own positions, each with a medal or
 * number, heat and tag chips. With fewer than two entries, position 1 becomes a status text
 * instead. Tag strips in both layouts are horizontal lists driven by TagChipAdapter through the
 * bindTags extension.
 */
package app.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.ClickListener
import app.callbacks.ActionCallback
import app.comment.RecentPlayHelper
import app.ext.dp
import app.ui.SortingComparator
import app.util4.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.talvatro.tianju.network.bean.Tag

class RankingAdapter(
    val onSeriesClick: (SeriesRewardRankingBean) -> Unit,
    val onRetry: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries in display order after submitRanking. Index 0 feeds only the leading card, so ranked
     * rows start at index 1.
     */
    var items: List<SeriesRewardRankingBean> = emptyList()
    /**
     * Text for the status cell. When null, the cell shows a load-failed message only if items is
     * empty, and is blank otherwise.
     */
    var title: String? = null

    fun submitRanking(title: String?, entries: List<SeriesRewardRankingBean>) {
        // A positive rank is kept; otherwise the entry's 1-based position in the incoming list,
        // before sorting, is used. For example, ranks [null, 5, 0] become [1, 5, 3]. The ranks are
        // set on copies, and SortingComparator(23) then sets the final order.
        this.items = entries.mapIndexed { index, item -> item.copy(rank = item.rank?.takeIf { value -> value > 0 } ?: (index + 1)) }
            .sortedWith(SortingComparator(23))
        this.title = title
        // Count, view types and every row may change at once, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    /**
     * At least two cells always exist, so the card shows together with either rows or the status
     * text. 0 or 1 entries give 2 cells; 5 entries give 5 cells, the card plus rows for indices 1
     * to 4.
     */
    override fun getItemCount(): Int = maxOf(2, items.size)

    // 0: leading entry, 1: ranked rows, 2: status text when there is nothing more to list
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> 0
        // With two or more entries, every position after 0 is a ranked row. With zero or one
        // entry, position 1 is the status text.
        items.size > 1 -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_series_ranking_nonfan,
                parent,
                false,
            )

            1 -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_series_ranking_stats,
                parent,
                false,
            )

            else -> TextView(parent.context).apply {
                // The status cell has no layout file. It is a centered gray TextView built in code
                // with a fixed 120dp height.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(120),
                )
                gravity = Gravity.CENTER
                textSize = 14f
                setTextColor(Color.parseColor("#86909C"))
            }
        }
        // All three view types share BaseViewHolder and look up their children by id at bind time.
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            0 -> {
                // This is null when the list is empty. That blanks the card's texts and tags,
                // hides the cover mask and skips the cover load below.
                val ranking = items.firstOrNull()
                view.findViewById<View>(R.id.v_ranking_cover_mask).isVisible = ranking != null
                view.findViewById<TextView>(R.id.tv_ranking_series_title).text = ranking?.title.orEmpty()
                // The creator line appears only for a non-blank nickname, formatted through the
                // prefix string; otherwise it is empty.
                view.findViewById<TextView>(R.id.tv_ranking_series_creator).text = ranking
                    ?.let(SeriesRewardRankingBean::creatorNickName)
                    ?.takeIf(String::isNotBlank)
                    ?.let { view.context.getString(R.string.label_series_creator_prefix, it) }
                    .orEmpty()
                view.findViewById<TextView>(R.id.tv_ranking_series_description).text =
                    ranking?.description.orEmpty()
                // directMode true gives this strip white chips, while ranked rows pass false for
                // light gray ones.
                view.findViewById<RecyclerView>(R.id.rv_ranking_tags).bindTags(
                    ranking?.tags.orEmpty(),
                    directMode = true,
                )
                ranking?.let { value ->
                    ImageLoader.loadVideoCover(
                        view.context,
                        view.findViewById<ImageView>(R.id.iv_ranking_cover),
                        value.seriesId,
                        value.coverUrl,
                        value.type,
                        12,
                        0,
                    )
                }
                view.setOnClickListener(
                    RankingClickListener(
                        ranking,
                        this,
                    ),
                )
            }

            1 -> {
                // Row positions map straight onto items, so items[0] never appears as a row, and
                // getItemCount keeps the position in bounds.
                val ranking = items[position]
                // Only the first row gets 16dp top padding and the explore background, making it
                // 112dp tall against 96dp for the others. Every bind sets padding, background and
                // height again because recycled views keep their old values.
                val topPadding = if (position == 1) view.dp(16) else 0
                view.setBackgroundResource(
                    if (position == 1) R.drawable.ui_explore_background else android.R.color.white,
                )
                view.setPadding(view.dp(16), topPadding, view.dp(16), view.dp(12))
                view.layoutParams = view.layoutParams.apply {
                    height = view.dp(96) + topPadding
                }
                ImageLoader.loadVideoCover(
                    view.context,
                    view.findViewById<ImageView>(R.id.iv_ranking_stats_cover),
                    ranking.seriesId,
                    ranking.coverUrl,
                    ranking.type,
                    8,
                    0,
                )
                view.findViewById<TextView>(R.id.tv_ranking_stats_title).text = ranking.title.orEmpty()
                view.findViewById<TextView>(R.id.tv_ranking_stats_description).text = ranking.description.orEmpty()
                view.findViewById<TextView>(R.id.tv_ranking_stats_episode_status).text = view.context.getString(
                    if (ranking.serializationStatus == "completed") {
                        R.string.label_series_episode_count_ended
                    } else {
                        R.string.label_series_episode_count_updating
                    },
                    ranking.episodeCount,
                )
                RecentPlayHelper.setHeatView(
                    view.findViewById<TextView>(R.id.tv_ranking_stats_heat),
                    ranking.heatValue,
                    null,
                )
                // Ranks 1 to 3 show a medal image and hide the number. Any other rank shows the
                // number text and hides the medal.
                val medalRes = when (ranking.rank) {
                    1 -> R.drawable.ranking_medal_first
                    2 -> R.drawable.ranking_medal_second
                    3 -> R.drawable.ranking_medal_third
                    else -> null
                }
                view.findViewById<ImageView>(R.id.iv_ranking_medal).apply {
                    visibility = if (medalRes != null) View.VISIBLE else View.GONE
                    medalRes?.let(::setImageResource)
                }
                view.findViewById<TextView>(R.id.tv_ranking_rank).apply {
                    visibility = if (medalRes == null) View.VISIBLE else View.GONE
                    text = ranking.rank.toString()
                }
                view.findViewById<RecyclerView>(R.id.rv_ranking_stats_tags).bindTags(
                    ranking.tags.orEmpty(),
                    directMode = false,
                )
                view.setOnClickListener(
                    RankingClickListener(
                        this,
                        ranking,
                    ),
                )
            }

            else -> (view as TextView).apply {
                // A non-null title wins, even a blank one. Without a title, an empty list shows
                // the load-failed message and a single entry shows nothing.
                setBackgroundResource(R.drawable.ui_explore_background)
                text = title ?: if (items.isEmpty()) {
                    context.getString(R.string.platform_load_failed)
                } else {
                    ""
                }
                setOnClickListener(
                    ClickListener(
                        this@RankingAdapter,
                        17,
                    ),
                )
            }
        }
    }

    /**
     * Defined inside the adapter so both layouts share it. Null or blank tag names are dropped,
     * and the strip hides when none are left.
     */
    fun RecyclerView.bindTags(tags: List<Tag>, directMode: Boolean) {
        val labels = tags.mapNotNull { it.name?.takeIf(String::isNotBlank) }
        isVisible = labels.isNotEmpty()
        // The layout manager and a disabled item animator are set up once, on the first bind of
        // this strip.
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemAnimator = null
        }
        // An existing TagChipAdapter is reused and keeps the mode it was created with, so
        // directMode matters only the first time.
        val adapter = adapter as? TagChipAdapter ?: TagChipAdapter(directMode).also(this::setAdapter)
        adapter.tags = labels
        adapter.notifyDataSetChanged()
        // This resets any horizontal scroll that a recycled strip carries over from its previous
        // entry.
        scrollToPosition(0)
    }

}
