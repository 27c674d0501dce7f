package player

import android.view.View
import androidx.fragment.app.Fragment
import episode.EpisodeLoadListener

/**
 * A player page: its [loadingView] shows until the [playbackView] can, and [episodeListener]
 * hears the series' episode list.
 */
open class PlayerFragment : Fragment() {
    lateinit var loadingView: View

    lateinit var playbackView: View

    @JvmField
    var episodeListener: EpisodeLoadListener? = null

    companion object {
        /** Shows or hides [view] (VISIBLE or GONE). */
        @JvmStatic
        fun toggleView(view: View, show: Boolean) {
            view.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
