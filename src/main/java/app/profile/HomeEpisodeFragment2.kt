package app.profile

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.p_2
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.HomeIconAdapter
import app.adapter.SeriesSectionAdapter
import app.base.BaseFragment
import app.comment.BannerSetup
import app.comment.LayoutChangeListener
import app.comment.RecentPlayHelper
import app.home.HomeLoadTask
import app.home.HomeRepository
import app.home.RequestContext
import app.request.AccountViewModel
import app.request.DramaViewModel
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.network.bean.HomeIconBean
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.youth.banner.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页 默认列表 (the "manju" home tab): banners, home icons, the recent-play card and the column
 * sections. The cached page shows at once; a load from the server replaces it.
 */
class HomeEpisodeFragment2 : BaseFragment() {
    /** The root view while the view exists, else null. */
    var fragmentBinding: View? = null
    val binding: View? get() = fragmentBinding

    val viewModel: DramaViewModel by lazy { DramaViewModel() }
    val accountViewModel: AccountViewModel by lazy { AccountViewModel() }

    /** The icon tapped while the user info was refreshing; opened when it arrives. */
    var selectedIcon: HomeIconBean? = null
    var pendingIcon: HomeIconBean?
        get() = selectedIcon
        set(value) { selectedIcon = value }

    /** Set once the first page was drawn; reset when the view went away before that. */
    var autoPlayStarted = false
    private var needRefresh = false
    private var loadJob: Job? = null

    private val iconsAdapter by lazy { HomeIconAdapter() }
    private val listAdapter by lazy { SeriesSectionAdapter(false) }
    private lateinit var header: View
    private lateinit var recentCard: p_2

    override fun createView(inflater: LayoutInflater): View =
        inflater.inflate(R.layout.fragment_home_list_home, null, false).also { fragmentBinding = it }

    override fun setupViews() {
        val root = fragmentBinding ?: return
        val list = root.findViewById<RecyclerView>(R.id.home_list_rv)
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = listAdapter
        header = layoutInflater.inflate(R.layout.item_home_list_header_home, list, false)
        listAdapter.addHeaderView(header)
        val icons = header.findViewById<RecyclerView>(R.id.home_list_icons)
        icons.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        icons.adapter = iconsAdapter
        // Each icon takes its share of the row's width, measured as the row is laid out.
        icons.addOnLayoutChangeListener(LayoutChangeListener({ }, iconsAdapter, icons))
        iconsAdapter.setOnItemClickListener { _, _, position ->
            val icon = iconsAdapter.data.getOrNull(position) as? HomeIconBean ?: return@setOnItemClickListener
            RecentPlayHelper.openHomeEntry(this, icon, "manju", null)
        }
        listAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id != R.id.ll_more) return@setOnItemChildClickListener
            val bean = listAdapter.data[position].section
            // A "rankings" section opens the ranking page; any other opens that column's list.
            val intent = if (bean.layout == "rankings") {
                Intent(requireContext(), HomePhbActivity::class.java).putExtra("type", "manju")
            } else {
                Intent(requireContext(), DramaMoreActivity::class.java)
                    .putExtra("title", bean.columnName)
                    .putExtra("columnId", bean.columnId)
                    .putExtra("url", bean.url)
            }
            startActivity(intent)
        }
        recentCard = p_2(
            header.findViewById(R.id.home_list_recent),
            header.findViewById(R.id.home_list_recent),
            header.findViewById<ImageView>(R.id.home_list_recent_cover),
            header.findViewById<ImageView>(R.id.home_list_recent_close),
            header.findViewById<TextView>(R.id.home_list_recent_title),
            header.findViewById<TextView>(R.id.home_list_recent_episode),
            0
        )
        recentCard.e.setOnClickListener { hideRecentPlay() }
        root.findViewById<SwipeRefreshLayout>(R.id.home_list_refresh).setOnRefreshListener { loadEpisode(true) }
        hideRecentPlay()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        refreshIfSelected()
    }

    override fun onDestroyView() {
        fragmentBinding = null
        super.onDestroyView()
    }

    /** Asks for a reload at the next [loadData] or [refreshIfSelected]. */
    fun setNeedRefresh(refresh: Boolean) {
        needRefresh = refresh
    }

    /** Shows the cached page, then loads it from the server (always when a refresh is due). */
    fun loadData() {
        context ?: return
        HomeRepository.readCache(requestContext())?.let { applyEpisodeCache(it, "SP_JSON") }
        loadEpisode(needRefresh || !autoPlayStarted)
    }

    /** Reloads a pending refresh and the recent-play card while this page shows. */
    fun refreshIfSelected() {
        if (fragmentBinding == null || !isResumed) return
        if (needRefresh) loadEpisode(true)
        refreshRecentPlay()
    }

    /** Loads banners, icons and sections; [force] cancels a load still running. */
    fun loadEpisode(force: Boolean) {
        if (loadJob?.isActive == true && !force) return
        loadJob?.cancel()
        needRefresh = false
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val result = HomeLoadTask(requestContext()).load()
            applyEpisodeCache(result.page, result.source)
        }
    }

    /** Binds [page] ([source] tells where it came from: SP_JSON, API ...). */
    fun applyEpisodeCache(page: HomeEpisodeCacheBean, source: String) {
        val root = fragmentBinding ?: return
        root.findViewById<SwipeRefreshLayout>(R.id.home_list_refresh).isRefreshing = false
        autoPlayStarted = true
        BannerSetup.setupBanner(header.findViewById<Banner<*, *>>(R.id.home_list_banner), viewLifecycleOwner,
            page.banners.orEmpty(), true, HomeEpisodeNavigator(this, 0))
        iconsAdapter.setList(page.icons.orEmpty())
        header.findViewById<View>(R.id.home_list_icons).visibility = if (page.icons.isNullOrEmpty()) View.GONE else View.VISIBLE
        listAdapter.setSections(page.sections)
    }

    /** Hides the recent-play card. */
    fun hideRecentPlay() {
        if (!this::recentCard.isInitialized) return
        recentCard.b.visibility = View.GONE
    }

    /** Looks up the user's latest watched episode and shows it on the card. */
    private fun refreshRecentPlay() {
        if (!this::recentCard.isInitialized) return
        viewLifecycleOwner.lifecycleScope.launch {
            val item = withContext(Dispatchers.IO) { RecentPlayHelper.resolveRecentPlay() }
            RecentPlayHelper.bindRecentItem(recentCard, item) { Unit }
        }
    }

    private fun requestContext() = RequestContext(AppUtils.getString2("useId").ifBlank { "guest" }, AppUtils.getString2("Token"))
}
