package app.profile

import app.adapter.SeriesCardAdapter
import app.adapter.base.PagedAdapter
import app.request.MapRequestCall
import app.request.ViewModelObserver
import app.ui.callback.ChangedCallback

class SeriesListFragment : BaseListFragment() {

    val adapter: SeriesCardAdapter by lazy {
        SeriesCardAdapter()
    }

    override fun observeData() {
        getViewModel().tagLiveData.observe(this, ChangedCallback(19, ListResultHandler(this, 2)))
        getViewModel().categoryLiveData.observe(this, ChangedCallback(19, ListResultHandler(this, 3)))
    }

    override fun createAdapter(): PagedAdapter<*> = adapter

    override fun fetchData() {
        val tabFragment = parentFragment as? TabbedPagerFragment
        val contentType = tabFragment?.contentType ?: "manju"
        val params = hashMapOf(
            "pageNum" to requestedPage.toString(),
            "pageSize" to pageSize.toString(),
            "type" to contentType
        )
        val viewModel = getViewModel()
        com.bumptech.glide.c_2.H(
            viewModel,
            MapRequestCall(HashMap<String, Any>(params)),
            ViewModelObserver(viewModel, 3),
            ViewModelObserver(viewModel, 4)
        )
    }

    override fun isLoadEnabled(): Boolean {
        val tabFragment = parentFragment as? TabbedPagerFragment
        return tabFragment != null && tabFragment.isTabSelected(2)
    }

    override fun shouldLoadMore(): Boolean = adapter.data.isEmpty()

    override fun openEpisode(position: Int) {
        openSeriesDetail(adapter.data[position].seriesId)
    }
}
