/*
 * Reloads the watch history whenever edit mode is entered or left, passing isEdit true or false to
 * loadHistory.
 */
package app.ui.callback

import app.activity.ActivityCallback
import app.refresh.RefreshListener
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

class WatchHistoryCallback(
    val activity: WatchHistoryActivity
) : RefreshListener, ActivityCallback {
    override fun onEditModeEntered() {
        activity.loadHistory(isEdit = true)
    }

    override fun onEditModeExited() {
        activity.loadHistory(isEdit = false)
    }
}
