/*
 * Suspending loader that gets PageData for the query through ContentListLoader on Dispatchers.IO.
 * It then applies the data to MyDownloadActivity's lists and adapters, unless the activity is in
 * edit mode.
 */
package app.ui.callback

import coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers as DispatcherHolder
import kotlinx.coroutines.Dispatchers as IoScheduler
import app.download.PageData
import com.talvatro.tianju.ui.activity.MyDownloadActivity

class MyDownloadLoader(
    val activity: MyDownloadActivity,
    val query: String
) {
    suspend fun load() {
        // touches the dispatcher holder so it is initialized before the IO scheduler is used
        val defaultDispatcher = DispatcherHolder.Default
        // The result is cast to PageData, so any other type throws ClassCastException.
        val data = CoroutineLauncher.runWithContext(IoScheduler.IO, ContentListLoader(query)) as PageData
        // While in edit mode, the fetched data is dropped and the current lists and adapters stay
        // as they are.
        if (!activity.isEditMode) {
            activity.downloadLists = data
            activity.activeAdapter.replaceItems(data.activeEpisodes)
            // Completed items are replaced only when the lists differ by equals, while active
            // episodes are replaced every time.
            if (activity.completedAdapter.items != data.completedSummaries) {
                activity.completedAdapter.replaceItems(data.completedSummaries)
            }
            activity.updateEmptyState()
        }
    }
}
