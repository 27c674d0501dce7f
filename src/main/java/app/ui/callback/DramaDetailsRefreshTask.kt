/*
 * Runnable that refreshes the playback UI of a DramaDetailsActivity; every kind value leads to the
 * same updatePlaybackUi call.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.DramaDetailsActivity

class DramaDetailsRefreshTask(private val activity: DramaDetailsActivity, private val kind: Int) : java.lang.Runnable {
    override fun run() {
        when (kind) {
            0 -> { activity.updatePlaybackUi() }
            1 -> { activity.updatePlaybackUi() }
            else -> { activity.updatePlaybackUi() }
        }
    }
}
