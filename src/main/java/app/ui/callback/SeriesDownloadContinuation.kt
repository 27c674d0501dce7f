/*
 * Calls startDownload for each episode on the IO dispatcher. Only after all of those calls return
 * does it go back to the caller's context to show a toast and leave edit mode.
 */
package app.ui.callback

import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeriesDownloadEpisodeActivity.continueSeriesDownload(episodes: List<*>) {
    withContext(Dispatchers.IO) {
        episodes.forEach { item ->
            startDownload(item)
        }
    }
    AppUtils.showToast(getString(R.string.download_task_submitted))
    toggleEditMode()
}
