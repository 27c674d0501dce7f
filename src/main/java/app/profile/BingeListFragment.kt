/*
 * Shows the signed-in user's binge list in a paged RecyclerView, filtered by a type tab and a
 * status chip, and reloads it from page 1 when the tab, chip, user or session changes. fetchItems
 * starts each load: it takes a snapshot of the user, page, type, filter and a fresh requestId, and
 * hands them to ProfileFeedLoader in the view lifecycle scope. Every reset, every new fetch and
 * the view teardown bump requestId, so isRequestCurrent lets a finished load check that nothing
 * changed since it started. The type and filter survive recreation through the saved instance
 * state bundle.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SeriesListAdapter6
import app.util.CursorUtil
import app.base.BaseFragment
import databinding.BingeListFragmentLayoutBinding as ProfileBinding
import app.ui.callback.ListItemClickAction
import androidx.core.view.ViewCompat
import app.util.InsetsListener
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BingeListFragment : BaseFragment() {
    lateinit var binding: ProfileBinding
    /**
     * Created with the fragment, so it outlives each view; onDestroyView detaches it from the old
     * RecyclerView.
     */
    val adapter = SeriesListAdapter6()
    /**
     * The running page load; it is cancelled whenever a newer load, a reset or the view teardown
     * happens.
     */
    var loadJob: Job? = null
    /**
     * Generation counter read by isRequestCurrent; any increment turns the results of older loads
     * stale.
     */
    var requestId = 0
    var items: List<Any?> = emptyList()
    /**
     * Page that the next load-more call asks for; reset to 1 together with the list.
     */
    var nextPage = 1
    var page = 0
    /**
     * When false, load-more calls return without fetching; refreshes ignore it.
     */
    var hasMore = true
    /**
     * Value of "useId" that the current list belongs to; cleared on sign-out, so the next
     * signed-in fetch sees a change and resets.
     */
    var lastUseId = ""
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setBingeType(String) method below, which also resets and reloads.
     */
    @set:JvmName("setBingeTypeValue")
    var bingeType = "manju"
    @set:JvmName("setBingeFilterValue")
    var bingeFilter = ""

    override fun setupViews() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, InsetsListener(6))
        requireHostContext()
        val manager = LinearLayoutManager(requireHostContext(), 1, false)
        com.bumptech.glide.c_2.u(binding.recyclerView, manager, adapter)
        binding.recyclerView.itemAnimator = null
        adapter.loadMoreModule().isEnableLoadMore = true
        // Load-more runs a non-refresh fetch, which asks for nextPage.
        adapter.loadMoreModule().setOnLoadMoreListener { fetchItems(false) }
        adapter.visibilityRule = { ProfileActionLambda.hasUpdateFilter(it) as Boolean }
        val footer = layoutInflater.inflate(2131492991, binding.recyclerView, false)
        footer.findViewById<View>(R.id.tvSubmit).setOnClickListener(BingeClickListener(this, 6))
        adapter.addFooter(footer)
        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 21))
        binding.refreshLayout.setColorSchemeResources(2131035461)
        // Pull-to-refresh reloads from page 1.
        binding.refreshLayout.setOnRefreshListener { fetchItems(true) }
        binding.tabShort.setOnClickListener { setBingeType("manju") }
        binding.tabAudio.setOnClickListener { setBingeType("broadcast_drama") }
        binding.titleText.setOnClickListener { setBingeFilter("") }
        binding.subtitleText.setOnClickListener { setBingeFilter("completed") }
        binding.priceText.setOnClickListener { setBingeFilter("ongoing") }
        binding.layoutD.setOnClickListener(BingeClickListener(this, 2))
        binding.layoutA.setOnClickListener(BingeClickListener(this, 3))
        binding.layoutC.setOnClickListener(BingeClickListener(this, 4))
        binding.layoutB.setOnClickListener(BingeClickListener(this, 5))
        // Tabs and chips start from the values onCreate restored; the adapter gets whatever list
        // the fragment already holds, which is empty on first creation.
        updateTabs()
        adapter.setItems(items)
    }

    override fun releaseResources() = Unit

    fun resetPaging() {
        // requestId is bumped before the cancel, so a load that completes anyway fails
        // isRequestCurrent and cannot put old rows into the cleared list.
        requestId += 1
        loadJob?.cancel(null)
        items = emptyList()
        nextPage = 1
        page = 0
        hasMore = true
        adapter.setItems(items)
    }

    fun fetchItems(refresh: Boolean) {
        // A late click or resume after the view is gone does nothing, because binding and
        // viewLifecycleOwner are only usable while the view exists.
        if (!isAdded || view == null) return
        // Signed out: the list is cleared, lastUseId is forgotten, load-more is switched off and
        // the spinner stops, and no request is sent.
        if (!SessionManager.isLoggedIn()) {
            resetPaging()
            lastUseId = ""
            adapter.loadMoreModule().isEnableLoadMore = false
            binding.refreshLayout.isRefreshing = false
            return
        }
        val currentUseId = AppUtils.getString("useId")
        // These snapshots go to the loader so it can compare them with the live values when it
        // finishes.
        val currentBingeType = bingeType
        val currentBingeFilter = bingeFilter
        // Another account signed in since the last load, so paging starts over before the page is
        // chosen.
        if (lastUseId != currentUseId) {
            resetPaging()
            lastUseId = currentUseId
        }
        // Load-more is dropped while a load runs or after the last page, but a refresh always
        // proceeds and replaces the running load. For example, with nextPage 3 a refresh loads
        // page 1 and a load-more loads page 3.
        if (!refresh && (loadJob?.isActive == true || !hasMore)) return
        val currentRequestId = ++requestId
        val currentPage = if (refresh) 1 else nextPage
        loadJob?.cancel(null)
        // Load-more is off during a refresh, so scrolling cannot fetch a later page of the old
        // list meanwhile.
        if (refresh) adapter.loadMoreModule().isEnableLoadMore = false
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            ProfileFeedLoader(
                refresh,
                this@BingeListFragment,
                currentUseId,
                currentPage,
                currentBingeType,
                currentRequestId,
                currentBingeFilter
            ).load()
        }
    }

    fun setBingeType(type: String) {
        // Tapping the tab that is already selected does nothing and causes no reload.
        if (bingeType == type) return
        bingeType = type
        resetPaging()
        updateTabs()
        // The new list is shown from the top.
        binding.recyclerView.scrollToPosition(0)
        fetchItems(true)
    }

    fun setBingeFilter(filter: String) {
        // Same rule as for the type tab: an unchanged filter causes no reload.
        if (bingeFilter == filter) return
        bingeFilter = filter
        resetPaging()
        updateTabs()
        binding.recyclerView.scrollToPosition(0)
        fetchItems(true)
    }

    fun updateTabs() {
        // Each tab and chip is selected only on an exact match, so an unknown type or filter
        // leaves none of them selected.
        val isManju = bingeType == "manju"
        binding.tabShort.isSelected = isManju
        binding.tabShort.setTypeface(null, if (isManju) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.tabShort.setTextColor(ContextCompat.getColor(requireContext(), if (isManju) 2131034168 else 2131034171))

        val isAudio = bingeType == "broadcast_drama"
        binding.tabAudio.isSelected = isAudio
        binding.tabAudio.setTypeface(null, if (isAudio) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.tabAudio.setTextColor(ContextCompat.getColor(requireContext(), if (isAudio) 2131034168 else 2131034171))

        val titleSelected = bingeFilter == ""
        binding.titleText.isSelected = titleSelected
        binding.titleText.setBackgroundResource(if (titleSelected) 2131165387 else 2131165386)
        binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), if (titleSelected) 2131034482 else 2131034480))

        val completed = bingeFilter == "completed"
        binding.subtitleText.isSelected = completed
        binding.subtitleText.setBackgroundResource(if (completed) 2131165387 else 2131165386)
        binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), if (completed) 2131034482 else 2131034480))

        val ongoing = bingeFilter == "ongoing"
        binding.priceText.isSelected = ongoing
        binding.priceText.setBackgroundResource(if (ongoing) 2131165387 else 2131165386)
        binding.priceText.setTextColor(ContextCompat.getColor(requireContext(), if (ongoing) 2131034482 else 2131034480))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First load once the view exists; onResume also refreshes, and that later refresh cancels
        // this one and bumps requestId.
        viewLifecycleOwner.lifecycleScope.launch { fetchItems(true) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("binge_type", bingeType)
        outState.putString("binge_filter", bingeFilter)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key falls back to the "manju" tab and the empty filter.
        bingeType = savedInstanceState?.getString("binge_type") ?: "manju"
        bingeFilter = savedInstanceState?.getString("binge_filter") ?: ""
    }

    override fun onResume() {
        super.onResume()
        fetchItems(true)
    }

    override fun onDestroyView() {
        // In-flight loads become stale and are cancelled; detaching the adapter, which outlives
        // the view, lets the destroyed RecyclerView go.
        requestId += 1
        loadJob?.cancel(null)
        loadJob = null
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun createView(inflater: LayoutInflater): View {
        val inflated = ProfileBinding.inflate(inflater)
        binding = inflated
        return binding.root
    }

    companion object {
        /** True while a finished load still matches the fragment's current request, user, type and filter. */
        @JvmStatic
        fun isRequestCurrent(
            fragment: BingeListFragment,
            requestId: Int,
            userId: String,
            type: String,
            filter: String
        ): Boolean = fragment.requestId == requestId
            && userId == AppUtils.getString("useId")
            && type == fragment.bingeType
            && filter == fragment.bingeFilter
            && SessionManager.isLoggedIn()
    }
}
