/*
 * Handles the feedback list screen's buttons, with `action` choosing the effect. 0 closes the
 * screen, 1 opens the feedback form, 2 reloads the list, 3 clears the status filter, 4 filters on
 * status 2, and every other value filters on status 3.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity

class FeedbackMyListClickListener(
    private val activity: FeedbackMyListActivity,
    private val action: Int,
): View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            // `reloadPending` is set before the new screen starts.
            1 -> { activity.reloadPending = true; activity.startActivity(Intent(activity, FeedbackActivity::class.java)) }
            2 -> {activity.loadList(true) }
            3 -> activity.setStatusFilter(null)
            4 -> activity.setStatusFilter(2)
            else -> activity.setStatusFilter(3)
        }
    }
}
