/*
 * Routes paged episode-list results into a SeriesListFragment by caseId. Case 2 takes a page
 * response and passes its rows, the requested page and two fresh handlers to onPageLoaded. Of
 * those handlers, case 0 replaces the adapter's items and case 1 appends them. Any other case
 * reports a failed page.
 */
package app.profile

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class ListResultHandler(
    val presenter: SeriesListFragment,
    val caseId: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                val applied = p1 as List<SeriesEpisodeList>
                presenter.adapter.setItems(applied)
            }
            1 -> {
                val results = p1 as List<SeriesEpisodeList>
                presenter.adapter.addItems(results)
            }
            2 -> {
                // A null response becomes an empty row list, so it is handled as an empty page
                // rather than as an error.
                val payload = p1 as BasePageResponse<SeriesEpisodeList>?
                presenter.onPageLoaded(payload?.rows ?: emptyList(), presenter.requestedPage, ListResultHandler(presenter, 0), ListResultHandler(presenter, 1))
            }
            else -> {
                p1 as Unit
                presenter.onPageError(presenter.requestedPage)
            }
        }
    }
}
