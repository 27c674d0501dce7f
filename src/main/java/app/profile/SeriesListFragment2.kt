/*
 * Shows the user's purchased series as cards inside a tabbed pager, loading them through
 * AccountViewModel. fetchData requests requestedPage with pageSize, and the observers hand results
 * or errors back to BaseListFragment's onPageLoaded and onPageError.
 */
package app.profile

import app.adapter.base.PagedAdapter
import app.adapter.SeriesCardAdapter
import app.request.AccountViewModel
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesListFragment2 : BaseListFragment() {

    private val viewModel: AccountViewModel by lazy { ComponentFactory(0, 22)() as AccountViewModel }

    private val adapter2: SeriesCardAdapter by lazy { ComponentFactory(0, 0)() as SeriesCardAdapter }

    override fun createAdapter(): PagedAdapter<*> = adapter2

    override fun isLoadEnabled(): Boolean {
        // Loading runs only while the parent pager reports tab 1 as selected; outside a
        // TabbedPagerFragment it never loads.
        return (parentFragment as? TabbedPagerFragment)?.isTabSelected(1) == true
    }

    /**
     * True only while the adapter holds no items.
     */
    override fun shouldLoadMore(): Boolean = adapter2.data.isEmpty()

    override fun openEpisode(index: Int) {
        val series = adapter2.data[index] as SeriesListBean
        openSeriesDetail(series.seriesId)
    }

    override fun observeData() {
        viewModel.seriesResult.observe(this) { result ->
            onPageLoaded(result?.rows ?: emptyList(), requestedPage, adapter2::setItems, adapter2::addItems)
        }

        // Any emission on pointsRecord is treated as a failure of the requested page.
        viewModel.pointsRecord.observe(this) {
            onPageError(requestedPage)
        }
    }

    override fun fetchData() {
        val params = hashMapOf(
            "pageNum" to requestedPage.toString(),
            "pageSize" to pageSize.toString(),
        )
        viewModel.purchasedSeries(params)
    }

}
