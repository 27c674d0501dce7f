/*
 * Binds the audio drama player's views by id once, so the activity and its callbacks reach the
 * controls as typed fields. The companion's inflate builds the layout with no parent and passes 26
 * lookups to the constructor in declaration order. The three trailing fields, title, cover and
 * favorite icon, come after the control row in both the parameter list and the lookup list.
 * Nothing is cached or observed here: the binding only holds references, and the host attaches
 * getRoot() itself.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import com.talvatro.tianju.ui.view.VoiceWaveView

/**
 * View binding of the layout activity_drama_details (DramaDetailsActivity, the audio drama player):
 * the top bar, the current episode with its wave, the episode strip, the progress bar with the two
 * times, the transport buttons and the row of sleep timer, speed, playlist, collect and download.
 */
class DramaDetailsBinding(
    @JvmField val clRoot: ConstraintLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val ivMore: ImageView,
    @JvmField val ivShare: ImageView,
    @JvmField val tvCurrentDrama: TextView,
    @JvmField val voiceWave: VoiceWaveView,
    @JvmField val rvEpisodes: RecyclerView,
    @JvmField val progressBar: ExpandableVideoProgressBar,
    @JvmField val tvCurrentTime: TextView,
    @JvmField val tvTotalTime: TextView,
    @JvmField val ivPlayMode: ImageView,
    @JvmField val ivBackward: ImageView,
    @JvmField val ivPrevious: ImageView,
    @JvmField val ivPlay: ImageView,
    @JvmField val ivNext: ImageView,
    @JvmField val ivForward: ImageView,
    @JvmField val llSleepTimer: LinearLayout,
    @JvmField val tvSleepTimer: TextView,
    @JvmField val llSpeed: LinearLayout,
    @JvmField val ivSpeed: ImageView,
    @JvmField val llPlaylist: LinearLayout,
    @JvmField val llCollect: LinearLayout,
    @JvmField val llDownload: LinearLayout,
    // The series title, cover and collect icon that DramaDetailsCallback fills.
    @JvmField val tvTitle: TextView,
    @JvmField val ivCover: ImageView,
    @JvmField val ivFavorite: ImageView
) : ViewBinding {
    /**
     * The root is the inflated ConstraintLayout itself, so every other field is a descendant of
     * it.
     */
    override fun getRoot(): View = clRoot

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DramaDetailsBinding {
            // Inflating with no parent means layout params from a container are not applied until
            // the host attaches the root. The cast throws ClassCastException if the layout's top
            // element is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.activity_drama_details, null, false) as ConstraintLayout
            // The order of ids must match the 26 parameters one for one; a swapped pair of
            // same-typed views, such as two ImageViews, would compile and bind the wrong view.
            // Custom types like VoiceWaveView and ExpandableVideoProgressBar are cast from the
            // found view, so a different class under that id fails here.
            return DramaDetailsBinding(
                root,
                root.findViewById(R.id.drama_iv_back),
                root.findViewById(R.id.drama_iv_more),
                root.findViewById(R.id.drama_iv_share),
                root.findViewById(R.id.drama_tv_current),
                root.findViewById(R.id.drama_voice_wave),
                root.findViewById(R.id.drama_rv_episodes),
                root.findViewById(R.id.drama_progress),
                root.findViewById(R.id.drama_tv_current_time),
                root.findViewById(R.id.drama_tv_total_time),
                root.findViewById(R.id.drama_iv_play_mode),
                root.findViewById(R.id.drama_iv_backward),
                root.findViewById(R.id.drama_iv_previous),
                root.findViewById(R.id.drama_iv_play),
                root.findViewById(R.id.drama_iv_next),
                root.findViewById(R.id.drama_iv_forward),
                root.findViewById(R.id.drama_ll_sleep_timer),
                root.findViewById(R.id.drama_tv_sleep_timer),
                root.findViewById(R.id.drama_ll_speed),
                root.findViewById(R.id.drama_iv_speed),
                root.findViewById(R.id.drama_ll_playlist),
                root.findViewById(R.id.drama_ll_collect),
                root.findViewById(R.id.drama_ll_download),
                root.findViewById(R.id.drama_tv_title),
                root.findViewById(R.id.drama_iv_cover),
                root.findViewById(R.id.drama_iv_favorite)
            )
        }
    }
}
