/*
 * Binds an episode list in which the playing episode is highlighted: its number and title switch
 * to the active colour and a wave view is shown. The playing row is found by id or by number from
 * the two mutable fields, so rows must be rebound after those fields change. Animations stop
 * whenever the wave view is hidden or the row leaves the window.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.view.VoiceWaveView
import app.comment.PopupEventHandler

class EpisodeListAdapter2(
    val showDuration: Boolean,
    val durationFormatter: PopupEventHandler
) : PagedAdapter<Any>(2131493111, null) {

    var playingEpisodeId: String? = null
    /**
     * -1, like any value of 0 or less, turns off matching by number.
     */
    var playingEpisodeNumber: Int = -1

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as SeriesEpisodeList
        // An episode number of 0 or less falls back to position + 1, so the third row shows 3.
        val displayNumber = item.episodeNumber.takeIf { it > 0 } ?: (holder.bindingAdapterPosition + 1)
        // && binds tighter than ||. A row is playing if its id equals a non-blank
        // playingEpisodeId, or if playingEpisodeNumber is positive and equals displayNumber. With
        // a null id and number 3, the row at position 2 with episodeNumber 0 matches.
        val isPlaying = !playingEpisodeId.isNullOrBlank() && item.episodeId == playingEpisodeId ||
            playingEpisodeNumber > 0 && displayNumber == playingEpisodeNumber
        val numberTextView = holder.getView<TextView>(2131297609)
        val titleTextView = holder.getView<TextView>(2131297802)
        val activeColor = ContextCompat.getColor(context, 2131035669)
        val inactiveColor = ContextCompat.getColor(context, 2131035670)
        val textColor = if (isPlaying) activeColor else inactiveColor
        numberTextView.text = displayNumber.toString()
        numberTextView.setTextColor(textColor)
        titleTextView.text = item.title
        titleTextView.setTextColor(textColor)
        val voiceWaveView = holder.getView<VoiceWaveView>(2131297907)
        voiceWaveView.isVisible = isPlaying
        // A recycled row may still be animating from an earlier playing episode.
        if (!voiceWaveView.isVisible) {
            voiceWaveView.stopAnimators()
        }
        val divider = holder.getView<View>(2131296916)
        val durationTextView = holder.getView<TextView>(2131297592)
        // The formatter is called only when showDuration is true, and its result is treated as an
        // optional string.
        val duration = if (showDuration) {
            durationFormatter.invoke(item) as String?
        } else null
        // Null or blank hides the divider and clears stale text left by a recycled row.
        if (duration.isNullOrBlank()) {
            divider.isVisible = false
            durationTextView.text = ""
        } else {
            divider.isVisible = true
            durationTextView.text = duration
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        holder.getViewOrNull<VoiceWaveView>(2131297907)?.stopAnimators()
        super.onViewDetachedFromWindow(holder)
    }
}
