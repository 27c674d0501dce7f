/*
 * An abstract fragment that pages a list through three pieces of state: a page counter, a loading
 * flag and a pending-reload flag. requestLoad starts a fetch, and a reset rewinds it to page 1.
 * Subclasses implement fetchData and report back through onPageLoaded or onPageError. Both
 * callbacks ignore any reply whose page differs from requestedPage. Listener and runnable objects
 * holding this fragment are registered in setupViews and onResume. setupViews must run before any
 * load call, because every load path uses bind and listAdapter.
 */
package app.profile

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.BingeRowUi
import app.adapter.EpisodeCardProvider
import app.adapter.base.PagedAdapter
import app.anim.ClickListener
import app.base.BaseFragment
import app.util.CursorUtil
import databinding.RefreshListLayoutBinding as RefreshListBinding
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.request.DramaViewModel
import app.ui.callback.ActionRunnable
import app.ui.callback.ListItemClickAction
import app.util4.AppUtils
import app.util4.SessionManager
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Base fragment handling common pagination logic
 */
abstract class BaseListFragment : BaseFragment() {
    /**
     * Assigned in inflateView; onResume checks isInitialized so it does nothing before a view
     * exists.
     */
    lateinit var bind: RefreshListBinding
    /**
     * Set from createAdapter in setupViews; requestLoad and the page callbacks read it, so they
     * need setupViews to have run.
     */
    lateinit var listAdapter: PagedAdapter<*>
    /**
     * Built on first access; createAdapter returns this same instance unless overridden, and
     * openEpisode reads its data directly.
     */
    protected val adapterLazy = lazy { EpisodeCardProvider(2131493026, null) }
    protected val viewModelLazy = lazy { DramaViewModel() }

    abstract fun fetchData()

    /**
     * The next page to ask for; a reset sets it to 1 and only a matched successful reply advances
     * it.
     */
    protected var page = 1
    /**
     * A reply with fewer rows than this is treated as the final page.
     */
    protected val pageSize: Int = 20
    /**
     * True while a fetch is in flight; tryLoadMore refuses to start, and requestLoad drops or
     * defers new requests.
     */
    protected var loading = false
    /**
     * Set when a reset without retry arrives mid-fetch; whichever page callback ends that fetch
     * then starts a fresh reset.
     */
    protected var reloadPending = false
    /**
     * Page number of the outstanding fetch, copied from page just before fetchData runs.
     */
    var requestedPage = 1

    final override fun inflateView(inflater: LayoutInflater): View {
        bind = RefreshListBinding.inflate(inflater)
        return bind.getRoot()
    }

    open fun createAdapter(): PagedAdapter<*> = adapterLazy.value

    override fun observeData() {}

    /**
     * Final, so subclasses change the list only through createAdapter; the adapter must exist
     * before the footer and listeners are attached to it.
     */
    final override fun setupViews() {
        listAdapter = createAdapter()
        c_2.u(bind.recyclerView, LinearLayoutManager(hostContext()), listAdapter)
        val footer = LayoutInflater.from(hostContext())
            .inflate(R.layout.footer_loading, bind.recyclerView, false)
        footer.findViewById<View>(R.id.loadingText).setOnClickListener(ClickListener(this, 20))
        listAdapter.setFooterView(footer)
        listAdapter.loadMoreModule().setOnLoadMoreListener(RefreshListener2(this)::onReload)
        bind.refreshLayout.setColorSchemeResources(R.color.colorPrimary)
        bind.refreshLayout.setOnRefreshListener(RefreshListener2(this))
        CursorUtil.setOnItemClickListener(listAdapter, ListItemClickAction(this, 20))
    }



    override fun onResume() {
        super.onResume()
        if (!this::bind.isInitialized) {
            return
        }
        // Posted so the action runs on a later main-thread turn rather than inside onResume
        // itself.
        bind.refreshLayout.post(ActionRunnable(this, 14))
    }

    fun tryLoadMore() {
        // Needs a session, an attached fragment, loading enabled, no fetch in flight and
        // shouldLoadMore agreeing; the call it makes is a reset, so with the default
        // shouldLoadMore only an empty list triggers it.
        if (SessionManager.isLoggedIn() && isAdded && isLoadEnabled() && !loading && shouldLoadMore()) {
            if (SessionManager.isLoggedIn() && isLoadEnabled()) {
                requestLoad(true, false)
            }
        }
    }

    /**
     * Common pagination logic
     */
    fun requestLoad(reset: Boolean, retry: Boolean) {
        // With no session the spinner is stopped and nothing is fetched.
        if (!SessionManager.isLoggedIn()) {
            bind.refreshLayout.isRefreshing = false
            return
        }
        // While busy, a non-reset call is dropped, a reset without retry is queued through
        // reloadPending, and a reset with retry clears both flags and starts over.
        if (loading) {
            if (!reset) return
            if (!retry) {
                reloadPending = true
                return
            }
            loading = false
            reloadPending = false
        }

        // A reset rewinds to page 1, reopens load-more after an earlier end-of-list, and shows the
        // spinner.
        if (reset) {
            val firstPage = 1
            page = firstPage
            listAdapter.loadMoreModule().isEnableLoadMore = true
            bind.refreshLayout.isRefreshing = true
        }

        // Recorded before fetchData so the callbacks can match the reply to this request.
        loading = true
        requestedPage = page

        fetchData()
    }

    /**
     * Whether load more is enabled - default yes
     */
    open fun isLoadEnabled(): Boolean = true

    /**
     * Position must index adapterLazy's data and that row must be a BingeRowUi; the player is
     * opened at position 0.
     */
    open fun openEpisode(position: Int) {
        val seriesId = (adapterLazy.value.data[position] as BingeRowUi).seriesId
        startActivity(
            Intent(hostContext(), EpisodePlayerActivity::class.java)
                .putExtra("seriesId", seriesId)
                .putExtra("position", 0)
        )
    }

    fun openSeriesDetail(seriesId: String) {
        // An empty id opens nothing.
        if (seriesId.isNotEmpty()) {
        startActivity(
                Intent(hostContext(), SeriesNewDetailsActivity::class.java)
                  .putExtra("seriesId", seriesId)
        )
        }
    }

    fun getViewModel(): DramaViewModel = viewModelLazy.value

    fun onPageLoaded(
        rows: List<Any>,
        responsePage: Int,
        setFirstPage: (List<Any>) -> Unit,
        addPage: (List<Any>) -> Unit
    ) {
        // Example: after a reset, requestedPage is 1, so a late reply for page 3 is discarded
        // here.
        if (!loading) return
        if (responsePage != requestedPage) {
            return
        }

        bind.refreshLayout.isRefreshing = false
        // Page 1 replaces the rows through setFirstPage; any later page is appended through
        // addPage.
        if (responsePage == 1) {
            setFirstPage(rows)
        } else {
            addPage(rows)
        }

        // With pageSize 20, a reply of 20 rows leaves load-more open, while 13 rows marks the list
        // as ended.
        if (rows.size < pageSize) {
            CheckableLoadMoreHelper.showLoadMoreEnd(listAdapter.loadMoreModule())
        } else {
            listAdapter.loadMoreModule().loadMoreComplete()
        }

        // Advances only after a matched success, then starts any reset that was queued during the
        // fetch.
        page++
        loading = false
        if (reloadPending) {
            reloadPending = false
            requestLoad(true, false)
        }
    }

    fun onPageError(responsePage: Int) {
        if (!loading) return
        if (responsePage != requestedPage) {
            return
        }

        bind.refreshLayout.isRefreshing = false
        // A failed first page empties the list; a failed later page marks load-more as failed and
        // shows a toast, leaving page unchanged so the same page is asked for again.
        if (responsePage == 1) {
            listAdapter.setItems(emptyList<Any>())
        } else {
            listAdapter.loadMoreModule().loadMoreFail()
            AppUtils.showToast(getString(R.string.refresh_faild))
        }
        loading = false
        if (reloadPending) {
            reloadPending = false
            requestLoad(true, false)
        }
    }

    /**
     * Loads automatically only while the list is still empty
     */
    open fun shouldLoadMore(): Boolean {
        return listAdapter.data.isEmpty()

    }
}
