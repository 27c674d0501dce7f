package app.ui.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity

class SeriesDownloadStartedCollector(
    val activity: SeriesDownloadEpisodeActivity
) {
    /**
     * Reloads episodes each time the activity reaches STARTED; suspends until it is destroyed.
     */
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            loadEpisodes(activity)
        }
    }
}
