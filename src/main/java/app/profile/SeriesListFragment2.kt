package app.profile

import androidx.viewbinding.ViewBinding
import app.adapter.SeriesCardAdapter
import app.request.AccountViewModel
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesListFragment2 : BaseListFragment() {

    private val viewModel: AccountViewModel by lazy(ComponentFactory.accountViewModel)

    private val adapter2: SeriesCardAdapter by lazy(ComponentFactory.infoSheet)

    override fun createAdapter(): PagedAdapter<out ViewBinding, out Any> = adapter2

    override fun isLoadEnabled(): Boolean {
        // Loading runs only while the parent's tab 1 is selected. Outside a TabbedPagerFragment,
        // it never runs.
        return (parentFragment as? TabbedPagerFragment)?.isTabSelected(1) == true
    }

    override fun isListEmpty(): Boolean = adapter2.b.isEmpty()

    override fun openEpisode(index: Int) {
        // Assumes every adapter item is a SeriesListBean and that index is in range.
        val series = adapter2.b[index] as SeriesListBean
        openSeriesDetail(series.seriesId)
    }

    override fun onFirstLoad() {
        viewModel.seriesResult.observe(this) { result ->
            result.bodyOrError(requireContext())
        }

        viewModel.pointsRecord.observe(this) { result ->
            result.bodyOrError(requireContext())
        }
    }

    override fun fetchData() {
        // Sends the page the base class requested, sized by its pageSize.
        val params = hashMapOf(
            "pageNum" to requestedPage.toString(),
            "pageSize" to pageSize.toString(),
        )
        viewModel.purchasedSeries(params)
    }

}
