/*
 * Fetches episodes on the IO dispatcher, then, back on the caller's context, stores them in the
 * presenter, rebuilds its states and, if asked, refreshes the UI.
 */
package app.download2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadEpisodesContinuation( private val loader: SeriesDownloadPresenter,
                                private val notify: Boolean) {

     suspend fun load() {
        val list = withContext(Dispatchers.IO) {
            FetchEpisodesContinuation(loader).fetch()
        }
        loader.tasks = list
        loader.rebuildStates()
        if (notify) loader.onUiRefresh()
    }

}
