/*
 * Binds one of two row kinds chosen by mode. Mode 0 shows ranking-tab titles and marks the row at
 * selectedPosition as selected. Mode 1 shows numbered episodes with a lock icon, a selected colour
 * and a voice-wave animation on the selected playable episode. Item clicks are forwarded by
 * position to listener.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.HomeRankinBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.view.VoiceWaveView

class EpisodeAdapter3(layoutId: Int, data: MutableList<Any?>?, val mode: Int) :
    PagedAdapter<Any>(layoutId, data) {

    /**
     * The row index compared against each bound row. Both modes read it, so changing it takes
     * effect only when rows are rebound.
     */
    var selectedPosition: Int = 0

    /** Hears taps on a row (its position), e.g. the ranking tabs. */
    var listener: ((Int) -> Unit)? = null

    init {
        // The registration happens once, and the listener is looked up on each tap, so it can be
        // assigned or replaced later.
        setOnItemClickListener { _, _, position -> listener?.invoke(position) }
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        when (mode) {
            0 -> {
                val bean: HomeRankinBean = item as HomeRankinBean
                holder.setText(R.id.tvTitle, bean.title)
                holder.itemView.isSelected = holder.bindingAdapterPosition == selectedPosition
                return
            }
            else -> {
                val bean: SeriesEpisodeList = item as SeriesEpisodeList
                val view: TextView = holder.getView<TextView>(R.id.tvReadCount)
                val viewLock: View = holder.getView<ImageView>(R.id.lock)
                val voiceWave: VoiceWaveView = holder.getView<VoiceWaveView>(R.id.vs_voice_wave_view)
                // Selection here is compared against the absolute position, while the episode
                // number below uses the binding position.
                val isSelected: Boolean = holder.absoluteAdapterPosition == selectedPosition
                val isLocked: Boolean = !bean.isAllowPlay
                // The label is 1-based, so the row at position 0 reads "1".
                view.text = (holder.bindingAdapterPosition + 1).toString()
                view.setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.btn_color_pink else R.color.text_color_gray3))
                viewLock.visibility = if (isLocked) View.VISIBLE else View.GONE
                // The wave is shown only on the selected episode when it is playable. A selected
                // locked episode shows the lock and no wave.
                voiceWave.visibility = if (isSelected && !isLocked) View.VISIBLE else View.GONE
                // A hidden wave has its animators stopped, so a rebound or reused row does not
                // keep animating out of sight.
                if (voiceWave.visibility != View.VISIBLE) {
                    voiceWave.stopAnimators()
                }
            }
        }
    }

    /**
     * In mode 1, the wave animation is stopped when a row leaves the window. getViewOrNull
     * tolerates rows whose layout lacks the wave view.
     */
    override fun onViewDetachedFromWindow(viewHolder: BaseViewHolder) {
        when (mode) {
            1 -> {
                val holder = viewHolder as BaseViewHolder
                val waveView: VoiceWaveView? = holder.getViewOrNull<VoiceWaveView>(R.id.vs_voice_wave_view)
                if (waveView != null) {
                    waveView.stopAnimators()
                }
                super.onViewDetachedFromWindow(holder)
                return
            }
            else -> super.onViewDetachedFromWindow(viewHolder)
        }
    }
}
