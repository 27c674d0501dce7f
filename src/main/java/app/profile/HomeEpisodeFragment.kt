/*
 * Shows the broadcast-drama home tab as a three-column grid of series sections under a header that
 * holds a banner, a paged icon row and a recent-play card. setupViews builds the grid and header,
 * wires clicks and starts three view-model loads. observeData then sends the view model's LiveData
 * into the header icons, the banner and the section list. Those observers use the header binding
 * assigned in setupViews, so setupViews must have run before any of them fires. The recent-play
 * card is hidden whenever the repository refresh state is 2, checked on resume, on each dark-mode
 * emission and on each state change.
 */
package app.profile

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlinx.coroutines.launch
import app.adapter.HomeIconAdapter
import app.adapter.SeriesSectionAdapter
import app.adapter.base.PagedAdapter
import app.base.BaseFragment
import app.comment.BannerSetup
import app.comment.RecentPlayHelper
import app.data.WeekUpdateBinding
import databinding.HomeEpisodeFragmentLayoutBinding as HomeEpisodeFragmentBinding
import app.login.LoginDialogs
import app.lazy.ServiceLocator
import app.util.CursorUtil
import app.request.DramaViewModel
import app.util4.AppUtils
import app.util4.bindHomeIcons
import app.util4.setupHomeIconsRecycler
import app.util4.SessionManager

/**
 * 首页 追剧列表
 */
class HomeEpisodeFragment: BaseFragment(), View.OnClickListener{
    /**
     * Assigned in createView; read through `binding`, which yields null before that or once the
     * view is gone.
     */
    private lateinit var homeEpisodeFragmentLayoutBinding: HomeEpisodeFragmentBinding
    /**
     * Held by the fragment rather than its view, so loaded data survives view recreation.
     */
    val viewModel: DramaViewModel by lazy { DramaViewModel() }
    private val iconsData by lazy { HomeIconAdapter() }
    private val listAdapter by lazy { SeriesSectionAdapter(true) }
    private lateinit var homeEpisodeHeadLayoutBinding : WeekUpdateBinding
    /** The view binding while the view exists, else null. */
    val binding get() = if (this::homeEpisodeFragmentLayoutBinding.isInitialized && view != null) homeEpisodeFragmentLayoutBinding else null

    /** The view model that loads this page's lists. */
    fun getListViewModel() = viewModel

    /** Reloads the recent-play card after the lists were asked to reload. */
    fun loadData() = refreshRecentPlay()

    /**
     * Inflates with the fragment's own layoutInflater, not the argument, and stores the binding
     * before handing back its root.
     */
    override fun createView(inflater: LayoutInflater): View = HomeEpisodeFragmentBinding.inflate(layoutInflater).also { homeEpisodeFragmentLayoutBinding = it }.root

    override fun setupViews() {
        val manager = GridLayoutManager(requireBaseActivity(), 3)
        c_2.u(homeEpisodeFragmentLayoutBinding.rvList, manager, listAdapter)
        // Keeps up to 8 off-screen rows cached so scrolling back does not rebind them.
        homeEpisodeFragmentLayoutBinding.rvList.setItemViewCacheSize(8)
        homeEpisodeFragmentLayoutBinding.rvList.itemAnimator = null   //不实用动画

        // Inflated without a parent and added as the adapter's header, so it scrolls with the
        // grid.
        homeEpisodeHeadLayoutBinding = WeekUpdateBinding
            .inflate(layoutInflater)
        listAdapter.addHeaderView(homeEpisodeHeadLayoutBinding.root)

       AppUtils.setupHomeIconsRecycler(homeEpisodeHeadLayoutBinding.rvList,iconsData,homeEpisodeHeadLayoutBinding.homeIconsIndicator)

        // Results arrive only through the LiveData observed in observeData, not as return values.
        viewModel.loadBroadcastDrama()
        viewModel.loadBroadcastType()
        viewModel.loadTypedList("broadcast_drama", true)

        CursorUtil.setOnItemClick(iconsData) { _, _, position ->
            val bean = iconsData.items.getOrNull(position) as? com.talvatro.tianju.network.bean.HomeIconBean ?: return@setOnItemClick
            RecentPlayHelper.openHomeEntry(this, bean, "broadcast_drama", null)
        }

        // Pull-to-refresh reloads only the sections; the spinner is switched off only in the
        // replyLiveData observer.
        homeEpisodeFragmentLayoutBinding.swipeRefresh.setOnRefreshListener { viewModel.loadBroadcastDrama() }
        CursorUtil.setOnItemChildClick(listAdapter) { _, view, position ->
            if (view.id == R.id.ll_more) {
                val bean = listAdapter.data[position].section
                // A section whose layout is "rankings" opens the ranking page typed
                // "broadcast_drama"; any other layout opens the more-list with its name, id, url
                // and parameter.
                val intent = if (bean.layout == "rankings") {
                    Intent(requireBaseActivity(), HomePhbActivity::class.java).putExtra("type", "broadcast_drama")
                } else {
                    Intent(requireBaseActivity(), DramaMoreActivity::class.java)
                        .putExtra("title", bean.columnName)
                        .putExtra("columnId", bean.columnId)
                        .putExtra("url", bean.url)
                        .putExtra("orderByColumn", e_2.Q(bean.parameter))
                }
                startActivity(intent)
            }
        }

        // The card starts hidden regardless of the refresh state.
        hideRecentPlay()
    }

    override fun observeData() {
        // If the host is not a BaseActivity nothing is collected. Otherwise collection restarts
        // each time the view reaches STARTED and is cancelled below it.
        viewLifecycleOwner.lifecycleScope.launch {
            val baseActivity = activity as? BaseActivity ?: return@launch
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                baseActivity.darkMode.collect { refreshRecentPlay() }
            }
        }

        viewModel.typedListLiveData.observe(viewLifecycleOwner){ list->
            AppUtils.bindHomeIcons(homeEpisodeHeadLayoutBinding.rvList,iconsData,list!!,homeEpisodeHeadLayoutBinding.homeIconsIndicator)
        }

        // Only the value 2 acts; other states leave the card as it is.
        ServiceLocator.getRepository().refreshState.observe(viewLifecycleOwner) {
            if (it  == 2){ refreshRecentPlay() }
        }

        viewModel.replyLiveData.observe(viewLifecycleOwner) { series ->
            homeEpisodeFragmentLayoutBinding.swipeRefresh.isRefreshing = false
            // Entries of any other type are dropped; a null list is passed on as null.
            listAdapter.setSections(series?.filterIsInstance<com.talvatro.tianju.network.bean.SeriesListBeanX>())
        }

        // Every click records the banner id first. Type 0 opens its series details, type 1 opens
        // recharge only when logged in and otherwise shows login tips, and any other type does
        // nothing further.
        viewModel.historyLiveData.observe(viewLifecycleOwner){ banners->
            BannerSetup.setupBanner(homeEpisodeHeadLayoutBinding.banner,viewLifecycleOwner,banners!!, allowLoopInteraction = true, onBannerClick = { bean -> bean as com.talvatro.tianju.network.bean.BannerBean
                viewModel.selectSeries(bean.id)
                when (bean.type) {
                    0 -> {
                        val intent = Intent(requireBaseActivity(), SeriesNewDetailsActivity::class.java)
                            .putExtra("seriesId", bean.seriesId)
                        startActivity(intent)
                    }
                    1 -> if (!SessionManager.isLoggedIn()) {
                        LoginDialogs.showLoginTips(requireBaseActivity(), null, null)
                    } else {
                        val intent = Intent(requireBaseActivity(), CoinRechargeActivity::class.java)
                        startActivity(intent)
                    }
                }
            })
        }
    }

    fun refreshRecentPlay(){
        // No-op unless the state is currently 2, so a null or 1 returns at once.
        if (ServiceLocator.getRepository().refreshState.value != 2) return
        hideRecentPlay()
    }

    private fun hideRecentPlay(){
        // Guards calls made before setupViews has inflated the header.
        if (!this::homeEpisodeHeadLayoutBinding.isInitialized) return
        homeEpisodeHeadLayoutBinding.clRecentPlay.visibility = View.GONE
        (activity as? BaseActivity)?.pageTracker?.refreshState(false)
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the secure flag on the host window each time this page resumes, allowing screen
        // capture of the window again.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        refreshRecentPlay()
    }
}
