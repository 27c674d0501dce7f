/*
 * Shows a three-column grid of series for one user and content type, both taken from the
 * arguments, 21 per page. When the host SearchFragment holds a non-blank keyword, requests go
 * through searchSeries and results come from otherPageLiveData. Otherwise requests use loadSearch
 * and results come from pageLiveData. The first load runs on the first onResume. Later reloads
 * follow the host's refresh counter, the empty view's button and load-more.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SeriesListAdapter4
import base.BaseFragment
import app.dispatch3.MultiListener
import com.talvatro.tianju.R
import app.util4.GridSpacingDecoration
import loadmore.showNoMore
import loadmore.setAllowLoadMore
import loadmore.setLoadMoreListener
import app.host.ScreenHost as SearchHost
import app.util.CursorUtil
import app.request.DramaViewModel
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

class UserContentFragment : BaseFragment() {
    private lateinit var binding: RecyclerView
    private val viewModel: DramaViewModel by lazy { DramaViewModel() }
    private var loaded = false
    private val listAdapter: SeriesListAdapter4 by lazy { SeriesListAdapter4(2131493125) }
    val adapter: SeriesListAdapter4 get() = listAdapter
    private var pageNum = 1
    private val pageSize = 21

    /**
     * Stays blank until onViewCreated reads the arguments. While it is blank, loadData sends
     * nothing and pageNum is unchanged.
     */
    private var userId: String = ""
    private var contentType: String = "manju"

    // The first value from the host's refresh trigger is ignored.
    private var skipNextRefresh = true

    private val keyword: String
        get() {
            // The parent fragment is tried before the activity. Only a SearchFragment host
            // supplies a keyword; any other host or a null value gives an empty string, and
            // surrounding spaces are trimmed.
            val host = parentFragment as? SearchHost ?: requireActivity() as? SearchHost
            return (host as? SearchFragment)?.searchKeyword?.value?.trim() ?: ""
        }

    override fun onCreateView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.recycler_page, null, false) ?: throw NullPointerException("rootView")
        val rootView = view as RecyclerView
        binding = rootView
        return binding
    }

    override fun onViewCreated() {
        userId = arguments?.getString("user_id") ?: ""
        contentType = arguments?.getString("content_type") ?: "manju"

        val recyclerView = binding
        com.bumptech.glide.c_2.u(recyclerView, GridLayoutManager(requireActivity(), 3), adapter)
        // Converts 9dp to pixels, rounded to nearest. At density 2.75 this gives 24.75 + 0.5 =
        // 25.25, so 25 px.
        val spacing = (9f * requireActivity().resources.displayMetrics.density + 0.5f).toInt()
        recyclerView.addItemDecoration(GridSpacingDecoration(3, spacing, false))
        val emptyView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.view_empty_page, recyclerView, false)
        emptyView.findViewById<View>(R.id.tvRefresh).setOnClickListener { refresh() }
        adapter.setEmptyView(emptyView)
        adapter.loadMoreHelper.setLoadMoreListener { loadData() }

        CursorUtil.attachListener(adapter, MultiListener(this, 25))
    }

    override fun observeViewModel() {
        (parentFragment as? SearchHost ?: requireActivity() as? SearchHost)?.let { host ->
            (host as? SearchFragment)?.refreshCounter?.observe(this) {
                // The first value is dropped because onResume already does the initial load, so
                // only later counter values trigger a refresh.
                if (skipNextRefresh) {
                    skipNextRefresh = false
                } else {
                    refresh()
                }
            }
        }

        viewModel.pageLiveData.observe(this) { page ->
            if (keyword.isBlank()) onPageLoaded((page as BasePageResponse<*>?)?.rows.orEmpty().filterIsInstance<SeriesListBean>())
        }
        viewModel.otherPageLiveData.observe(this) { page ->
            if (keyword.isNotBlank()) onPageLoaded(page?.rows.orEmpty().filterIsInstance<SeriesListBean>())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only on the first resume. Later resumes keep the list already loaded.
        if (!loaded) {
            loaded = true
            refresh()
        }
    }

    private fun refresh() {
        // Returns to page 1 and re-enables load-more, which an earlier short page may have
        // switched off.
        pageNum = 1
        adapter.loadMoreHelper.setAllowLoadMore(true)
        loadData()
    }

    fun loadData() {
        if (userId.isBlank()) return
        val kw = keyword
        if (kw.isNotBlank()) {
            viewModel.searchSeries(kw, pageNum, pageSize, contentType, userId)
        } else {
            viewModel.loadSearch(
                hashMapOf(
                    "pageNum" to pageNum.toString(),
                    "pageSize" to pageSize.toString(),
                    "type" to contentType,
                    "userId" to userId
                )
            )
        }
    }

    private fun onPageLoaded(list: List<SeriesListBean>) {
        if (pageNum == 1) adapter.setList(list) else adapter.addData(list)
        // With pageSize 21, a page of 21 rows keeps load-more on, while 8 rows show the no-more
        // footer. pageNum advances in both cases, including after page 1.
        if (list.size < pageSize) adapter.loadMoreHelper.showNoMore() else adapter.loadMoreHelper.loadMoreComplete()
        pageNum++
    }
}
