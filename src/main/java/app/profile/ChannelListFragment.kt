/*
 * Loads paged series lists for a tab whose type comes from the parent fragment, and opens a series
 * when a row is chosen. SeriesRowsMapper turns each reply into rows or into a page error.
 */
package app.profile

import app.adapter.BingeRowUi
import app.adapter.EpisodeCardProvider
import app.ui.callback.ChangedCallback
import app.request.ViewModelObserver as ChannelResultHandler
import app.request.MapRequestCall as MapRequestBlock

/**
 * 系列列表分页页，类型取自父 Fragment，缺省为 manju。
 */
class ChannelListFragment : BaseListFragment() {

    override fun observeData() {
        // Kind 0 maps a successful page into BingeRowUi rows; kind 1 reports an error for the
        // requested page.
        getViewModel().recommendLiveData.e(this, ChangedCallback(22, SeriesRowsMapper(this, 0)))
        getViewModel().searchLiveData.e(this, ChangedCallback(22, SeriesRowsMapper(this, 1)))
    }

    override fun fetchData() {
        val pageNumEntry = "pageNum" to requestedPage.toString()
        val pageSizeEntry = "pageSize" to pageSize.toString()
        val host = parentFragment as? TabPagerHost
        // For example, page 3 with size 20 and no tabbed parent sends pageNum "3", pageSize "20"
        // and type "manju", all as strings.
        val type = (host as TabbedPagerFragment?)?.contentType ?: "manju"
        val map = hashMapOf(pageNumEntry, pageSizeEntry, "type" to type)
        val viewModel = getViewModel()
        com.bumptech.glide.c_2.H(viewModel, MapRequestBlock(HashMap<String, Any>(map)), ChannelResultHandler(viewModel, 24), ChannelResultHandler(viewModel, 25))
    }

    /** 仅父页第 0 个 tab 选中时才加载。 */
    override fun isLoadEnabled(): Boolean =
        (parentFragment as? TabbedPagerFragment)?.isTabSelected(0) == true

    override fun openEpisode(v: Int) {
        // v is an adapter position; the item there must be a BingeRowUi, as SeriesRowsMapper
        // builds, or the cast throws.
        openSeriesDetail(((adapterLazy.value as EpisodeCardProvider).items[v] as BingeRowUi).seriesId)
    }
}
