/*
 * A fragment that shows a paged list filtered by three tabs. The selected tab is kept in
 * purchaseType, which survives recreation through the saved-state bundle. Each refresh increments
 * refreshCount as a generation number and cancels the previous loadJob. It then launches
 * PageLoadLambda in the view lifecycle scope with the type, generation and useId captured at that
 * moment. onResume, setFilter and onDestroyView also clear state, cancel the job or bump the
 * counter when the account, tab or view changes. Tabs, footer and refresh gestures call back
 * through listener objects holding this fragment.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SeriesListAdapter6
import app.base.BaseFragment
import app.callbacks.ActionCallback
import app.factory.LiveDataObserver
import app.util.CursorUtil
import databinding.PurchaseListFragmentLayoutBinding as SearchResultBinding
import app.lazy.ServiceLocator
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.ui.callback.ActionRunnable
import app.ui.callback.ListItemClickAction
import app.ui.callback.OnLayoutChangeHandler
import app.util4.AppUtils
import app.util4.SessionManager
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class PurchaseFragment : BaseFragment() {
    
    /**
     * Reads the stored "useId" value on each call; onResume compares it with currentUseId to spot
     * an account change.
     */
    companion object {
        @JvmStatic
        fun getUseId(): String = AppUtils.getString("useId")
    }
    
    lateinit var binding: SearchResultBinding
    /**
     * Created with the fragment rather than the view, so it outlives a view; onDestroyView
     * detaches it from the RecyclerView.
     */
    val adapter = SeriesListAdapter6()
    var pageNumber = 1
    /** The next page PageLoadLambda asks for (pageNumber counts the rows loaded so far). */
    var startPage = 1
    private var requestedPage = 0
    /**
     * Tab key: "" for the first tab, "manju" or "broadcast_drama" for the other two; restored in
     * onCreate.
     */
    private var purchaseType = ""
    /**
     * When false, refresh runs only for resets and returns early for every non-reset call.
     */
    var autoLoad = true
    /**
     * The useId the rows on screen were loaded for; set by refresh and by onResume.
     */
    var currentUseId = ""

    /**
     * Generation counter bumped on each refresh, on an account change and on view teardown; each
     * new job receives the current value.
     */
    var refreshCount = 0

    var loading = false
    var reloadPending = false
    /**
     * The running page load, cancelled before any new one starts and when the view is destroyed.
     */
    private var loadJob: Job? = null
  

    override fun inflateView(inflater: LayoutInflater): View {
        binding = SearchResultBinding.inflate(inflater)
        return binding.getRoot()
    }

    

    override fun setupViews() {
        c_2.u(binding.recyclerView, LinearLayoutManager(hostContext()), adapter)
        binding.recyclerView.setItemAnimator(null)
        val footer = layoutInflater.inflate(
            R.layout.footer_loading,
            binding.recyclerView,
            false
        )
        footer.findViewById<View>(R.id.loadingText).setOnClickListener(FilterClickListener(this, 0))
        adapter.setFooterView(footer)
        adapter.loadMoreModule().setOnLoadMoreListener(RefreshCallbacks(this)::onReload)
        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 23))
        binding.refreshLayout.setColorSchemeResources(R.color.colorAccent)
        binding.refreshLayout.setOnRefreshListener(RefreshCallbacks(this))
        binding.titleText.setOnClickListener(FilterClickListener(this, 1))
        binding.emptyText.setOnClickListener(FilterClickListener(this, 2))
        binding.subtitleText.setOnClickListener(FilterClickListener(this, 3))
        binding.container.addOnLayoutChangeListener(OnLayoutChangeHandler(this, 4))
        // Styles the tabs for the restored purchaseType once the views exist.
        updateTabs()
    }

    override fun observeData() {
        // A missing "redeemed" argument counts as false, so the observer is added in that case; it
        // is tied to the view lifecycle.
        if (arguments?.getBoolean("redeemed") != true) {
            ServiceLocator.getRepository().purchaseUpdates.observe(
                viewLifecycleOwner,
                LiveDataObserver(ActionCallback(this, 28))
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh instance has no bundle and starts on the "" tab.
        purchaseType = savedInstanceState?.getString("purchase_type") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            pageNumber = 1
            refresh(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Being logged out or having a different useId empties the list, cancels the job and bumps
        // the generation.
        if (!SessionManager.isLoggedIn() || currentUseId != getUseId()) {
            refreshCount = refreshCount + 1
            loadJob?.cancel(null)
            adapter.setItems(emptyList<Any>())
            loading = false
            currentUseId = getUseId()
        }
        // Then reloads from scratch if nothing is loading or a reload was queued.
        if (!loading || reloadPending) {
            refresh(true)
        }
    }

    fun setFilter(type: String) {
        // Picking the tab already shown does nothing; otherwise the list is emptied, scrolled to
        // the top and reloaded.
        if (type == purchaseType) {
            return
        }
        purchaseType = type
        updateTabs()
        adapter.setItems(emptyList<Any>())
        binding.recyclerView.scrollToPosition(0)
        loading = false
        refresh(true)
    }

    fun updateTabs() {
        for ((tab, mode) in listOf(
            binding.titleText to "",
            binding.emptyText to "manju",
            binding.subtitleText to "broadcast_drama"
        )) {
            // The tab whose mode equals purchaseType is bold and accent-coloured; every other tab
            // is normal and grey.
            tab.isSelected = purchaseType == mode
            tab.setTypeface(null, if (tab.isSelected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            tab.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (tab.isSelected) R.color.colorAccent else R.color.color_a1a1a1
                )
            )
        }
        // Posted so the action runs on a later main-thread turn instead of during this call.
        binding.container.post(ActionRunnable(this, 17))
    }

    fun updateIndicator() {
        // Any purchaseType other than the two named modes places the indicator under the first
        // tab.
        val activeTab = when (purchaseType) {
            "manju" -> binding.emptyText
            "broadcast_drama" -> binding.subtitleText
            else -> binding.titleText
        }
        val tabContainer = activeTab.parent as View
        // Centres the indicator under the tab in container coordinates: tab parent left 0, tab
        // left 120, tab width 80 and indicator width 20 give 120 + 30 = 150, rounded to a whole
        // pixel.
        binding.iconView.x = (tabContainer.left + activeTab.left + (activeTab.width - binding.iconView.width) / 2f)
            .roundToInt()
            .toFloat()
    }

    fun refresh(reset: Boolean) {
        // With no view or no session, the spinner is stopped and nothing is started.
        if (view == null || !SessionManager.isLoggedIn()) {
            binding.refreshLayout.isRefreshing = false
            return
        }
        // A non-reset call is skipped while a job is active or autoLoad is off; a reset always
        // continues.
        if (!reset && (loadJob?.isActive == true || !autoLoad)) {
            return
        }
        // Generation, account and tab are captured now so the job keeps the values from its start
        // even if the fields change later.
        val generation = ++refreshCount
        loadJob?.cancel(null)
        val useId = getUseId()
        val type = purchaseType
        currentUseId = useId
        // PageLoadLambda pages through the purchased (or redeemed) series of the chosen type.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            PageLoadLambda(reset, this@PurchaseFragment, type, generation, useId)()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("purchase_type", purchaseType)
        super.onSaveInstanceState(outState)
    }

    /**
     * Bumps the generation and cancels the job before the view goes; because the adapter field
     * outlives the view, the RecyclerView drops its reference to it.
     */
    override fun onDestroyView() {
        refreshCount = refreshCount + 1
        loadJob?.cancel(null)
        loadJob = null
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }
}
