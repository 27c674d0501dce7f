/*
 * Shows a weekly update screen: a horizontal strip of dates above a vertical, paged list of series
 * cards with a header row. CreatorViewModel.fetchWeekUpdate loads the dates, and their arrival
 * selects the last date, which resets paging and asks DramaViewModel.weekUpdate for page one of
 * that date. Pages come back through weekUpdatePage, where page one replaces the list and later
 * pages append. Load-more raises pageNum and a failed page lowers it again. queryDate, pageNum and
 * the date adapter's selectedPosition are the state that every selection and page request reads.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.SeriesCardProvider2
import app.adapter.WeekDateProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.network.bean.HomeIconBean
import app.data.WeekUpdateBinding
import extensions.setOnItemClick
import app.request.CreatorViewModel
import app.request.DramaViewModel
import app.util.ViewCompatHelper
import androidx.core.view.ViewCompat

/**
 * 作用   : 每周更新
 *
 */
class WeekUpdateActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; because it is lateinit, any read before that throws.
     */
    lateinit var binding: WeekUpdateBinding
    private val commonRequestModel: CreatorViewModel by lazy { CreatorViewModel() }
    private val seriesRequestModel: DramaViewModel by lazy { DramaViewModel() }
    @get:JvmName("getDateAdapterValue")
    private val dateAdapter: WeekDateProvider by lazy { WeekDateProvider() }
    @get:JvmName("getListAdapterValue")
    private val listAdapter: SeriesCardProvider2 by lazy { SeriesCardProvider2() }
    fun getListAdapter() = listAdapter
    fun getDateAdapter() = dateAdapter

    /**
     * Empty until a date is selected; requestPage sends nothing while it is blank.
     */
    var queryDate = ""
    private var type = ""
    /**
     * One-based page of the current date: reset to 1 on each new date, raised by load-more, and
     * lowered after a failed page.
     */
    var pageNum = 1

    override fun initView() {
        val intent = intent
        // Sent with every page request; it is "manju" when the launching intent has no "type"
        // extra.
        type = intent.getStringExtra("type") ?: "manju"

        setupImmersiveStatusBar()
        setLightStatusBars(true)
        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height)

        // Pads the root by the toolbar height plus the system-bar top inset, so content starts
        // below both; a 150 px toolbar and a 60 px status bar give 210 px. The insets are returned
        // unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout as ConstraintLayout) { view, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            view.updatePadding(top = toolbarHeight + topInset)
            insets
        }

        // 请求新的 WindowInsetsCompat
        ViewCompatHelper.requestApplyInsets(binding.rootLayout as ConstraintLayout)

        bindViewModels(commonRequestModel,seriesRequestModel)
        (binding.toolbar as Toolbar).setNavigationOnClickListener {
            finish()
        }

        val rvDates = binding.rvDates as RecyclerView
        // Orientation 0 makes the date strip horizontal; the list below uses 1, which is vertical.
        c_2.u(rvDates, LinearLayoutManager(rvDates.context, 0, false), dateAdapter)
        val recyclerView = binding.recyclerView as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), listAdapter)

        // Inflated with the list as parent so it gets list layout params, but it is not attached;
        // addHeaderView places it.
        val headerView = LayoutInflater.from(this).inflate(R.layout.include_week_update_header, binding.recyclerView as RecyclerView, false)

        // Jumps to the last date, the same one that is chosen by default when the dates arrive.
        headerView.findViewById<View>(R.id.layout_topbar_action).setOnClickListener {
            selectDate(dateAdapter.items.size - 1, true)
        }

        listAdapter.addHeaderView(headerView)

        // Moves to the next page of the current date; the error callback in initData undoes the
        // step if that page fails.
        listAdapter.loadMoreModule().setOnLoadMoreListener {
            pageNum++
            requestPage()
        }

        dateAdapter.setOnItemClick { position ->
            selectDate(position, true)
        }
        listAdapter.setOnItemClick { position ->
            val bean = listAdapter.items.getOrNull(position) ?: return@setOnItemClick Unit
            startActivity(android.content.Intent(this, SeriesNewDetailsActivity::class.java).putExtra("seriesId", bean.seriesId))
        }
        // The page list stays empty until weekDates delivers dates and one of them is selected.
        commonRequestModel.fetchWeekUpdate()
    }


    override fun initData() {
        // Setting the dates and then selecting the last one starts the first page request; an
        // empty or null list leaves the page list untouched.
        commonRequestModel.weekDates.e(this) { list ->
            dateAdapter.setList(list)
            // 默认选中最后一项
            if (!list.isNullOrEmpty()) {
                selectDate(list.size - 1, true)
            }
        }
        commonRequestModel.uploadResult.e(this) {
            (it as? HomeIconBean)?.let { icon -> (binding.toolbar as Toolbar).title = icon.name }
        }
        seriesRequestModel.weekUpdatePage.e(this) { list ->
            if (pageNum == 1) listAdapter.setList(list) else listAdapter.addData(list)
            if (list.isNullOrEmpty()) listAdapter.loadMoreModule().loadMoreEnd() else listAdapter.loadMoreModule().loadMoreComplete()
        }
        seriesRequestModel.weekUpdateError.e(this) {
            // A failed page ends the current load-more with the failure state, and the page number
            // steps back so a retry asks for the same page.
            if (pageNum > 1) pageNum--
            listAdapter.loadMoreModule().loadMoreFail()
        }
    }

    /**
     * Positions outside the date list and a repeat of the current date are ignored. Any other
     * selection resets paging to page 1, empties the list and re-enables load-more, which an
     * earlier date may have ended. It then scrolls the strip when asked and requests the first
     * page.
     */
    fun selectDate(position: Int, fromClick: Boolean) {

        val bean: WeekUpdateDateBean = dateAdapter.items.getOrNull(position) ?: return

        // 如果日期没变且是同一个选中状态，则忽略
        if (bean.paramDate == queryDate && dateAdapter.selectedPosition == position) return

        dateAdapter.selectedPosition = position
        queryDate = bean.paramDate
        pageNum = 1

        listAdapter.setList(emptyList())
        // 重置加载更多状态
        listAdapter.loadMoreModule().isEnableLoadMore = true

        if (fromClick) {
            (binding.rvDates as RecyclerView).post {
                val layoutManager = (binding.rvDates as RecyclerView).layoutManager as LinearLayoutManager
                val target = position
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // A target at or above the first visible row jumps there. A visible target scrolls
                // by its left offset; getChildAt counts from the first visible row, so target 5
                // with first 3 reads child 2. A target below the view scrolls smoothly.
                when {
                    target <= first -> (binding.rvDates as RecyclerView).scrollToPosition(target)
                    target <= last -> {
                        val left = layoutManager.getChildAt(target - first)?.left ?: 0
                        (binding.rvDates as RecyclerView).scrollBy(left, 0)
                    }
                    else -> (binding.rvDates as RecyclerView).smoothScrollToPosition(target)
                }
            }
        }

        requestPage()
    }

    /**
     * Sends the current date, page and type; it does nothing before a date is chosen.
     */
    fun requestPage() {
        if (queryDate.isBlank()) return
        seriesRequestModel.weekUpdate(queryDate, pageNum, type)
    }

    /**
     * Checks each required child in turn, writing the ID about to be checked into missingId first,
     * so the exception names the first ID that is absent. The binding is built and the root
     * returned only when every check passes.
     */
    override fun createContentView(): View {
        prepareContentView()
        val view = layoutInflater.inflate(2131492962, null, false)
        var missingId = 2131296469
        if (e_2.v<ConstraintLayout>(view, 2131296469) != null) {
            val rootLayout = view as ConstraintLayout
            missingId = 2131296676
            if (e_2.v<Space>(view, 2131296676) != null) {
                missingId = 2131296862
                if (e_2.v<ImageView>(view, 2131296862) != null) {
                    missingId = 2131297159
                    val recyclerView = e_2.v<RecyclerView>(view, 2131297159)
                    if (recyclerView != null) {
                        missingId = 2131297239
                        val rvDates = e_2.v<RecyclerView>(view, 2131297239)
                        if (rvDates != null) {
                            missingId = 2131297497
                            val toolbar = e_2.v<Toolbar>(view, 2131297497)
                            if (toolbar != null) {
                                binding = WeekUpdateBinding(rootLayout, rootLayout, recyclerView, rvDates, toolbar, 5)
                                return rootLayout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


}
