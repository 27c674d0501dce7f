/*
 * Extends the play record adapter to tighten tag chip padding and add a resume-episode label and a
 * relative last-played time to each row. A full bind runs the parent binding, then both extras; a
 * payload refresh where every payload is the watch-time marker reruns only those two extras. The
 * helpers sit in the companion object and read just the holder and item, so both paths share them.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.d_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import androidx.core.view.children
import app.comment.RelativeTimeUnit
import app.comment.RelativeUnitCount

class PlayRecordProvider(
    layoutResId: Int,
    data: MutableList<PlayRecordsBean>?
) : PlayRecordAdapter(layoutResId, data) {

    override fun bindRecord(holder: BaseViewHolder, item: PlayRecordsBean) {
        super.bindRecord(holder, item)
        // 3dp in pixels, e.g. 9 px at density 3.0, truncated by toInt.
        val itemPadding = (3f * holder.itemView.resources.displayMetrics.density).toInt()
        // Only direct TextView children are touched; turning off font padding and setting equal
        // top and bottom padding keeps chips compact while left and right padding stay unchanged.
        holder.getView<ViewGroup>(R.id.rv_tag_list).children
            .filterIsInstance<TextView>()
            .forEach { textView ->
                textView.includeFontPadding = false
                textView.setPadding(
                    textView.paddingLeft,
                    itemPadding,
                    textView.paddingRight,
                    itemPadding
                )
            }
        bindEpisodeLabel(holder, item)
        bindPlayTime(holder, item)
    }

    override fun updateSelectionState(
        holder: BaseViewHolder,
        item: PlayRecordsBean,
        payloads: MutableList<out Any>
    ) {
        // An empty payload list is a full rebind request and goes to the parent unchanged.
        if (payloads.isEmpty()) {
            super.updateSelectionState(holder, item, payloads)
            return
        }
        // Partial refresh only when every payload is a watch-time update
        when {
            // Any other payload mixed in sends the whole list to the parent instead.
            payloads.all { it == "watch_history_time" } -> {
                bindEpisodeLabel(holder, item)
                bindPlayTime(holder, item)
            }
            else -> super.updateSelectionState(holder, item, payloads)
        }
    }

    companion object {
        private fun bindEpisodeLabel(holder: BaseViewHolder, item: PlayRecordsBean) {
            val context = holder.itemView.context
            // Takes the first usable source: an episode number above zero, else the trimmed
            // last-watched name, else the trimmed last episode title; blank strings count as
            // missing.
            val resumeLabel = item.lastEpisodeNumber.takeIf { it > 0 }
                ?.let { context.getString(R.string.continue_watching_episode_short, it) }
                ?: item.watchLastName?.trim()?.takeIf { it.isNotEmpty() }
                ?: item.lastEpisodeTitle?.trim()?.takeIf { it.isNotEmpty() }

            holder.getView<TextView>(R.id.item_collect_zt_tv).apply {
                text = resumeLabel?.let { context.getString(R.string.vip_episode_label, it) }.orEmpty()
                // With no label the view is hidden so it takes no space.
                visibility = if (resumeLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

        private fun bindPlayTime(holder: BaseViewHolder, item: PlayRecordsBean) {
            val context = holder.itemView.context
            val lastPlayTime = item.lastPlayTime
            val nowMillis = System.currentTimeMillis()
            // When this call yields null, relativeTime stays null and the default text is shown.
            val relativeTime = d_2.I(lastPlayTime)?.let { playedAt ->
                val elapsed = (nowMillis - playedAt).coerceAtLeast(0L)
                // Future timestamps clamp to zero elapsed and read as now. Example: 150 minutes is
                // 9,000,000 ms, under a day, so HOURS with count 2 since division truncates.
                when {
                    elapsed < 60_000L -> RelativeUnitCount(RelativeTimeUnit.NOW, 0)
                    elapsed < 3_600_000L ->
                        RelativeUnitCount(RelativeTimeUnit.MINUTES, (elapsed / 60_000L).toInt())
                    elapsed < 86_400_000L ->
                        RelativeUnitCount(RelativeTimeUnit.HOURS, (elapsed / 3_600_000L).toInt())
                    else -> RelativeUnitCount(RelativeTimeUnit.DAYS, (elapsed / 86_400_000L).toInt())
                }
            }
            val unitCount = relativeTime?.count ?: 0
            // Minutes and hours use a separate singular string when the count is 1, while days
            // rely on plural resources.
            val timeText = when (relativeTime?.unit) {
                null -> context.getString(R.string.vip_collect_time_default)
                RelativeTimeUnit.NOW -> context.getString(R.string.watch_time_just_now)
                RelativeTimeUnit.MINUTES -> if (unitCount == 1) {
                    context.getString(R.string.watch_time_minute_ago)
                } else {
                    context.getString(R.string.watch_time_minutes_ago, unitCount)
                }
                RelativeTimeUnit.HOURS -> if (unitCount == 1) {
                    context.getString(R.string.watch_time_hour_ago)
                } else {
                    context.getString(R.string.watch_time_hours_ago, unitCount)
                }
                RelativeTimeUnit.DAYS -> context.resources.getQuantityString(
                    R.plurals.watch_time_days_ago,
                    unitCount,
                    unitCount
                )
            }
            // Always visible, since even the fallback text is worth showing.
            holder.getView<TextView>(R.id.item_collect_time_tv).apply {
                text = timeText
                visibility = View.VISIBLE
            }
        }
    }
}
