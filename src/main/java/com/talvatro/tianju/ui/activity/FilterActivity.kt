/*
 * Shows a three-column grid of series that can be filtered, with the filter options in a header
 * above the results. initView reads the type extra from the intent, which defaults to "manju", and
 * asks the view model for that type's filter options. requestFilterData writes the paging fields
 * and type into the shared params map before requesting a page. The page observer replaces or
 * appends rows depending on pageNum, and it advances pageNum only on a full page. Errors mark
 * load-more as failed and show the message.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.SeriesListAdapter4
import app.databinding.FilterHeaderBinding as FilterHeadBinding
import app.databinding.ToolbarListBinding as RecommendBinding
import app.dispatch3.MultiListener
import app.insets.WindowInsetsListener
import app.request.DramaViewModel
import app.util4.GridSpacingDecoration
import app.ui.callback.FilterLambda
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.bumptech.glide.c_2
import com.talvatro.tianju.base.BaseActivity

class FilterActivity : BaseActivity() {

    var titleView: TextView? = null
    lateinit var binding: RecommendBinding
    lateinit var filterHeadLayoutBinding: FilterHeadBinding
    val items = ArrayList<app.ui.callback.FilterGroupSlot>()
    private val viewModel by lazy { DramaViewModel() }
    var filterChanged = false

    var type = "manju"
    var keyword: String? = null

    private val adapterLazy = lazy { SeriesListAdapter4(2131493063) }

    var pageNum = 1
    /**
     * A value of 21 fills seven full rows of the three-column grid.
     */
    val pageSize = 21;

    fun getAdapter(): SeriesListAdapter4 {
        return adapterLazy.value
    }

    /**
     * This is kept as a field, so entries persist across requests, and each request overwrites
     * only pageNum, pageSize and type.
     */
    val params = HashMap<String, String>()

    fun createDividerView(): View {
        val view = View(this)
        // Pixel sizes are rounded from dp values. At a density of 2.75, the height is 1 × 2.75 +
        // 0.5 = 3.25, which becomes 3 px, and the top margin is 10 × 2.75 + 0.5 = 28.0, which
        // becomes 28 px.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, (1.0f * resources.displayMetrics.density + 0.5f).toInt()
        )

        layoutParams.topMargin = (10.0f * resources.displayMetrics.density + 0.5f).toInt()

        view.layoutParams = layoutParams
        view.setBackgroundColor(ContextCompat.getColor(this, 2131034631))
        return view
    }

    fun requestFilterData() {
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        params["type"] = type
        viewModel.loadFilteredSeries(params)
    }

    override fun initData() {
        viewModel.filterOptionsLiveData.observe(this) { FilterLambda(this, 0)(it) }
        viewModel.pageLiveData.observe(this) { response ->
            val list = (response as BasePageResponse<*>?)?.rows.orEmpty().filterIsInstance<SeriesListBean>()
            if (pageNum == 1) {
                getAdapter().setList(list)
            } else {
                getAdapter().addData(list)
            }

            // A page of 21 rows advances pageNum, while a page of 5 rows ends load-more and leaves
            // pageNum unchanged.
            if (list.size < pageSize) {
                getAdapter().loadMoreModule().loadMoreEnd(true)
            } else {
                getAdapter().loadMoreModule().loadMoreComplete()
                pageNum++
            }
        }
        viewModel.episodeLiveData.observe(this) {
            getAdapter().loadMoreModule().loadMoreFail()
            // Only the message is shown, and pageNum is left unchanged, so a retry asks for the
            // same page.
            AppUtils.showToast(it.msg)
        }
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = RecommendBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {

        filterHeadLayoutBinding = FilterHeadBinding.inflate(layoutInflater)

        setupImmersiveStatusBar()

        // 根据系统栏设置根布局内边距
        val dimensionPixelSize = resources.getDimensionPixelSize(2131099990)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, WindowInsetsListener(dimensionPixelSize, 11, this))
        ViewCompat.requestApplyInsets(binding.root)

        // 根据当前主题自动设置状态栏前景色
        val isDarkMode = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)

        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, if (isDarkMode) 2131689476 else 2131689475)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        c_2.u(binding.recyclerView, GridLayoutManager(this, 3), getAdapter())
        getAdapter().animationEnable = true
        // The grid spacing uses the same dp-to-pixel rounding as createDividerView.
        binding.recyclerView.addItemDecoration(GridSpacingDecoration((10.0f * resources.displayMetrics.density + 0.5f).toInt()))

        getAdapter().loadMoreModule().setOnLoadMoreListener(MultiListener(this, 11)::onRefresh)
        // The filter header sits above the results in the adapter's header slot, so it scrolls
        // with the grid.
        getAdapter().addHeaderView(filterHeadLayoutBinding.root, -1, 1)
        binding.closeButton.setOnClickListener {
            finish()
        }

        val intent = intent
        // A missing type extra falls back to "manju", the same default as the field.
        type = intent.getStringExtra("type") ?: "manju"
        keyword = intent.getStringExtra("keyword")
        viewModel.loadFilterOptions(type)

        // Opens the player with the seriesId of the tapped item.
        getAdapter().setOnItemClickListener { _, v, position ->
            startActivity(android.content.Intent(this, com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity::class.java).putExtra("seriesId", getAdapter().getItem(position).seriesId))
        }
    }

    /** Asks for the next page of results (the list's load-more). */
    fun reload() = requestFilterData()

    companion object {
        const val defaultValue = 0
    }
}
