/*
 * Shows a paged list of users, either followers or following, with the kind chosen by the fragment
 * arguments. onViewCreated wires swipe refresh, the empty view's button and load-more to loadData.
 * observeViewModel subscribes to page results and follow changes and, unless loading is deferred,
 * starts the first request. Every page passes through onPageLoaded, which replaces or appends rows
 * and advances pageNum, so pageNum always names the next page to ask for.
 */
package app.profile

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.FansListKind
import app.adapter.FollowerListAdapter
import base.BaseFragment
import app.util.InsetsListener
import app.dispatch3.MultiListener
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FollowerUserBean
import databinding.RefreshListLayoutBinding as RefreshPageBinding
import loadmore.showNoMore
import loadmore.setAllowLoadMore
import loadmore.setLoadMoreListener
import app.util.CursorUtil
import app.request.AccountViewModel

class FansListFragment : BaseFragment() {

    lateinit var binding: RefreshPageBinding
    val viewModel: AccountViewModel by lazy { AccountViewModel() }
    var loaded = false

    /**
     * Read once on first use. A missing or unknown name falls back to FOLLOWERS, so the kind stays
     * fixed for the fragment's life.
     */
    private val kindLazy: FansListKind by lazy {
        val name = arguments?.getString(ARG_KIND)
        FansListKind.values().find { it.name == name } ?: FansListKind.FOLLOWERS
    }

    private val adapterLazy: FollowerListAdapter by lazy { FollowerListAdapter(kindLazy, false) }

    val adapter: FollowerListAdapter get() = adapterLazy

    var pageNum = 1

    private val pageSize = 20

    /**
     * True only when the arguments set the flag to true. In that case observeViewModel skips the
     * first load and leaves loaded false, so the list stays empty until something calls loadData.
     */
    private val deferLoadLazy: Boolean by lazy { arguments?.getBoolean(ARG_DEFER_LOAD, false) == true }

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = RefreshPageBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.swipeRefresh, InsetsListener(0))
        com.bumptech.glide.c_2.u(binding.recyclerView, LinearLayoutManager(requireActivity()), adapter)

        val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_empty_page, binding.recyclerView, false)
        emptyView.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.color_F9FAFB))
        emptyView.findViewById<View>(R.id.tvRefresh).setOnClickListener { refresh() }
        adapter.setEmptyView(emptyView)
        adapter.loadMoreHelper.setLoadMoreListener { loadData() }

        binding.swipeRefresh.setColorSchemeResources(R.color.color_F05D22)
        binding.swipeRefresh.setOnRefreshListener { refresh() }
        adapter.setOnItemClickListener(FollowListListener(this@FansListFragment))
        CursorUtil.attachListener(adapter) { loadData() }
    }

    override fun observeViewModel() {
        when (kindLazy) {
            // Each kind listens to one LiveData of the view model. A null result or null rows
            // becomes an empty page, and rows that are not FollowerUserBean are dropped.
            FansListKind.FOLLOWERS -> viewModel.loginResult.observe(this) { bean -> onPageLoaded(bean?.rows.orEmpty().filterIsInstance<FollowerUserBean>()) }
            FansListKind.FOLLOWING -> viewModel.loginError.observe(this) { bean -> onPageLoaded(bean?.rows.orEmpty().filterIsInstance<FollowerUserBean>()) }
        }

        // Follow changes are applied by userId to the rows already shown, without reloading.
        viewModel.followStatus.observe(this) { v ->
            adapter.setFollowState(v.state, v.userId)
        }

        if (!deferLoadLazy) {
            loaded = true
            loadData()
        }
    }

    private fun refresh() {
        pageNum = 1
        // Load-more is switched back on because an earlier short page may have ended it with
        // showNoMore.
        adapter.loadMoreHelper.setAllowLoadMore(true)
        loadData()
    }

    private fun onPageLoaded(list: List<FollowerUserBean>) {
        binding.swipeRefresh.isRefreshing = false
        if (pageNum == 1) {
            // Follow marks from the previous list are cleared so they don't carry onto the new
            // first page.
            adapter.followStates.clear()
            adapter.setList(list)
        } else {
            adapter.addData(list)
        }
        // A short page ends paging. With pageSize 20, a page of 13 rows shows the no-more footer,
        // while a page of 20 keeps load-more on.
        if (list.size < pageSize) adapter.loadMoreHelper.showNoMore() else adapter.loadMoreHelper.loadMoreComplete()
        pageNum++
    }

    /**
     * Results arrive later through the observers set in observeViewModel, not as a return value.
     */
    fun loadData() {
        val params = hashMapOf("pageNum" to pageNum.toString(), "pageSize" to pageSize.toString())
        when (kindLazy) {
            FansListKind.FOLLOWERS -> viewModel.fetchFollowers(params)
            FansListKind.FOLLOWING -> viewModel.fetchFollowing(params)
        }
    }

    companion object {
        private const val ARG_KIND = "fans_list_kind"

        private const val ARG_DEFER_LOAD = "fans_list_defer_load"
    }
}
