package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat as ViewInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.CommentAdapter
import app.home.ApiClient
import app.insets.WindowInsetsListener
import app.request.DramaViewModel
import app.ui.callback.ActionRunnable
import app.ui.callback.IndexedClickListener
import app.ui.callback.ListItemClickAction
import app.util.ViewCompatHelper
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.SeriesDetails
import kotlinx.coroutines.launch

/** Views of `activity_series_data_detail.xml` that [SeriesDataDetailActivity] and its handlers use. */
class SeriesDataDetailBinding(
    val coordinatorLayout: CoordinatorLayout,
    val appBarLayout: AppBarLayout,
    val toolbar: Toolbar,
    val scopeTabs: LinearLayout,
    val statsView: TextView,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
)

/**
 * 作品数据: a creator's data page for one series, opened from [CreatorCenterActivity] with the
 * series id under "series_id". Date-scope tabs pick the period whose statistics show in the app
 * bar; the series' comments are listed below (like and pin through the comment row).
 */
class SeriesDataDetailActivity : BaseActivity() {

    lateinit var binding: SeriesDataDetailBinding

    val viewModel by lazy { DramaViewModel() }

    val commentAdapter by lazy { CommentAdapter(false) }

    var seriesId: String = ""
    var seriesDetails: SeriesDetails? = null

    /** Id of the comment whose like was just sent. */
    var pendingKeyword: String? = null

    /** The date scopes; the first (null) stands for the whole time. */
    var dateScopes: List<CreatorDataScopeBean?> = listOf(null)
    var selectedScopeIndex = DEFAULT_INDEX

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(R.layout.activity_series_data_detail, null, false)
        binding = SeriesDataDetailBinding(
            view as CoordinatorLayout,
            view.findViewById(R.id.series_data_app_bar),
            view.findViewById(R.id.series_data_toolbar),
            view.findViewById(R.id.series_data_scopes),
            view.findViewById(R.id.series_data_stats),
            view.findViewById(R.id.series_data_refresh),
            view.findViewById(R.id.series_data_comments),
        )
        return view
    }

    override fun initView() {
        val typedValue = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }
        ViewCompatHelper.setOnApplyWindowInsetsListener(binding.coordinatorLayout, WindowInsetsListener(actionBarHeight, 21, this))
        ViewInsetsCompat.requestApplyInsets(binding.coordinatorLayout)
        binding.toolbar.setNavigationOnClickListener { finish() }
        seriesId = intent.getStringExtra("series_id").orEmpty()

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = commentAdapter
        commentAdapter.addChildClickViewIds(R.id.tv_like_icon, R.id.iv_more)
        val clickAction = ListItemClickAction(this, 14)
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickAction(adapter as CommentAdapter, view, position)
        }
        binding.swipeRefresh.setOnRefreshListener { loadData() }
        // The series' episode and comment management, opened with its id as the data page has it.
        binding.coordinatorLayout.findViewById<View>(R.id.series_data_episodes).setOnClickListener {
            startActivity(Intent(this, SeriesEpisodeManageActivity::class.java).putExtra("series_id", seriesId))
        }
        binding.coordinatorLayout.findViewById<View>(R.id.series_data_manage_comments).setOnClickListener {
            startActivity(Intent(this, SeriesCommentManageActivity::class.java).putExtra("series_id", seriesId))
        }
        updateDateScopeViews()
    }

    override fun initData() {
        // A like answers with the comment's new state; the list is reloaded to show it.
        viewModel.pageLiveData.observe(this) {
            if (pendingKeyword != null) {
                pendingKeyword = null
                refreshSelection(true)
            }
        }
        if (seriesId.isBlank()) return
        lifecycleScope.launch {
            runCatching { ApiClient.service.getSeriesDetail(seriesId) }.getOrNull()
                ?.takeIf { it.code == 0 || it.code == 200 }?.let { seriesDetails = it.data }
            runCatching { ApiClient.service.getDataScopes() }.getOrNull()
                ?.takeIf { it.code == 0 || it.code == 200 }?.let { response ->
                    dateScopes = listOf<CreatorDataScopeBean?>(null) + response.data.orEmpty()
                        .filter { !it.startTime.isNullOrBlank() && !it.endTime.isNullOrBlank() }
                }
            updateDateScopeViews()
            loadData()
        }
    }

    /** Shows one tab per date scope, the selected one marked. */
    fun updateDateScopeViews() {
        val tabs = binding.scopeTabs
        if (tabs.childCount != dateScopes.size) {
            tabs.removeAllViews()
            dateScopes.forEachIndexed { index, scope ->
                val tab = TextView(this)
                tab.text = scope?.name ?: getString(R.string.series_data_all_time)
                tab.setPadding(24, 12, 24, 12)
                tab.setOnClickListener(IndexedClickListener(index, 2, this))
                tabs.addView(tab)
            }
        }
        for (index in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(index) as TextView
            val selected = index == selectedScopeIndex
            tab.setBackgroundResource(if (selected) R.drawable.promo_done else 0)
            tab.alpha = if (selected) 1f else 0.4f
        }
    }

    /** Loads the statistics of the selected scope and the first page of comments. */
    fun loadData() {
        if (seriesId.isBlank()) return
        val scope = dateScopes.getOrNull(selectedScopeIndex)
        binding.swipeRefresh.isRefreshing = true
        lifecycleScope.launch {
            val stats = runCatching {
                ApiClient.service.getCreatorStatistics(scope?.startTime.orEmpty(), scope?.endTime.orEmpty(), seriesId)
            }.getOrNull()?.takeIf { it.code == 0 || it.code == 200 }?.data.orEmpty()
            binding.statsView.text = stats.joinToString("\n") { "${it.title.orEmpty()}: ${it.value}" }
            loadComments()
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /** Reloads the comments (a pin or like changed them); [reset] scrolls back to the first. */
    fun refreshSelection(reset: Boolean) {
        lifecycleScope.launch {
            loadComments()
            if (reset) binding.recyclerView.scrollToPosition(0)
        }
    }

    private suspend fun loadComments() {
        val params = mapOf<String, Any?>("seriesId" to seriesId, "pageNum" to 1, "pageSize" to 20)
        val rows = runCatching { ApiClient.service.getComments(params) }.getOrNull()
            ?.takeIf { it.code == 0 || it.code == 200 }?.data?.rows.orEmpty()
        commentAdapter.setList(rows.toList<CommentListBean>())
        // The list gets at least the height left under the app bar.
        binding.recyclerView.post(ActionRunnable(this, 2))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
