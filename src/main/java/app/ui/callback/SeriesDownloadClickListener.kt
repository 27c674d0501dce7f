package app.ui.callback

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.launch

/**
 * Click handler for the series-download episode screen: dispatches by [action] to
 * back / edit-toggle / batch task over the adapter's items.
 */
class SeriesDownloadClickListener(
    private val activity: SeriesDownloadEpisodeActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Any action other than 0 or 1 runs the batch task.
        when (action) {
            CLICK_BACK -> activity.finish()
            CLICK_EDIT -> activity.toggleEditMode()
            else -> {
                // Work on a copy of the adapter's items; nothing is launched for an empty list.
                val items = activity.adapter.items.toList()
                if (items.isNotEmpty()) {
                    // Launched in lifecycleScope, so the batch task is cancelled when the activity
                    // is destroyed.
                    activity.lifecycleScope.launch {
                        activity.seriesEpisodeDownloadTask(items)
                    }
                }
            }
        }
        // Tracking runs for every action, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private companion object {
        const val CLICK_BACK = 0
        const val CLICK_EDIT = 1
    }
}
