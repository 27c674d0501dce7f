/*
 * Shows a paged list of messages requested with a fixed message type. It supports pull-to-refresh
 * and load-more paging, has an empty view that leads to CreatorCenterActivity, and opens
 * SeriesNewDetailsActivity when a row is tapped. createContentView builds the binding, initView
 * wires the toolbar, list and listeners, and initData subscribes to the view model before firing
 * the first load. loadMessages sends the current pageNum, and the page observer replaces or
 * appends rows and then advances pageNum, so pageNum is the state shared between request and
 * response.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.MessageAdapter
import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.MyMessageBean
import databinding.NotificationListBinding
import androidx.core.view.ViewCompat as InsetsListeners
import insets.InsetsDispatcher as InsetsRequests
import java.util.HashMap
import parser.MessageExtraParser
import app.request.MessageViewModel

class CreatorNotificationListActivity : BaseActivity() {

    lateinit var binding: NotificationListBinding
    val viewModel: MessageViewModel by lazy { MessageViewModel() }
    val adapter: MessageAdapter by lazy { MessageAdapter(R.layout.item_message, null) }

    /**
     * Next page to request; reset to 1 on refresh and raised only after a full page arrives.
     */
    var pageNum = 1
    val pageSize = 20

    companion object {
        const val NO_TYPE = 0
    }

    override fun createContentView(): View {
        prepareWindow()
        val v = layoutInflater.inflate(2131492919, null, false)
        val layout = v as ConstraintLayout
        // Holds the ID most recently passed in, so when a result comes back null the exception
        // below names that ID's resource.
        var id = 2131296862
        val imageView = e_2.v(v, 2131296862) as ImageView?
        if (imageView != null) {
            id = 2131297159
            val recyclerView = e_2.v(v, 2131297159) as RecyclerView?
            if (recyclerView != null) {
                id = 2131297410
                val swipeRefreshLayout = e_2.v(v, 2131297410) as SwipeRefreshLayout?
                if (swipeRefreshLayout != null) {
                    id = 2131297497
                    val toolbar = e_2.v(v, 2131297497) as Toolbar?
                    if (toolbar != null) {
                        // Reached only when all four results were non-null; the root layout is
                        // passed both as root and as container.
                        binding = NotificationListBinding(layout, layout, imageView, recyclerView, swipeRefreshLayout, toolbar, 0)
                        return layout
                    }
                }
            }
        }
        val resourceName = v.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // Fix toolbar top padding
        val tv = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        // Captured once before the listener is set, so each inset pass sets padding from these
        // original values and the action bar height is added once instead of accumulating.
        val paddingHorizontal = binding.container.paddingLeft
        val paddingVertical = binding.container.paddingTop
        val paddingRight = binding.container.paddingRight
        val paddingBottom = binding.container.paddingBottom
        InsetsListeners.setOnApplyWindowInsetsListener(binding.container) { v, insets ->
            v.setPadding(paddingHorizontal, paddingVertical + actionBarHeight, paddingRight, paddingBottom)
            insets
        }
        InsetsRequests.requestApplyInsets(binding.container)

        // Night mode counts only when the night bits of uiMode equal UI_MODE_NIGHT_YES; the result
        // picks both the status bar style and the back icon.
        val isDarkTheme = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBar(!isDarkTheme)

        val backDrawable = if (isDarkTheme) {
            ContextCompat.getDrawable(this, 2131689476)
        } else {
            ContextCompat.getDrawable(this, 2131689475)
        }
        binding.toolbar.navigationIcon = backDrawable
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Setup RecyclerView
        c_2.u(binding.recyclerView, LinearLayoutManager(this), adapter)

        // Inflated with the RecyclerView as parent for layout params but not attached; its llGoTo
        // button opens CreatorCenterActivity.
        val emptyView = LayoutInflater.from(this).inflate(2131492991, binding.recyclerView, false)
        emptyView.findViewById<View>(R.id.llGoTo).setOnClickListener {
            startActivity(Intent(this, CreatorCenterActivity::class.java))
        }

        adapter.setEmptyView(emptyView)

        adapter.loadMoreModule.setOnLoadMoreListener {
            loadMessages(false)
        }

        binding.swipeRefreshLayout.setColorSchemeResources(2131035461)
        // Pull-to-refresh restarts from page 1; the spinner is cleared by the page or error
        // observer.
        binding.swipeRefreshLayout.setOnRefreshListener {
            loadMessages(true)
        }

        // A tap on the card child view and a tap on the whole row both open the row's
        // MyMessageBean.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cardView) {
                openSeriesDetail(adapter.data[position] as MyMessageBean)
            }
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            openSeriesDetail(adapter.data[position] as MyMessageBean)
        }
    }

    override fun initData() {
        viewModel.pageLiveData.observe(this) {
            binding.swipeRefreshLayout.isRefreshing = false
            // A null page is treated as an empty list, which then ends paging through the size
            // check below.
            val messageList = it?.rows.orEmpty()
            // pageNum is still the page just requested, because it only advances later in this
            // block; page 1 replaces the list and later pages append.
            if (pageNum == 1) {
                adapter.setItems(messageList)
            } else {
                adapter.addItems(messageList)
            }
            val pagination = it
            // Paging stops on a short page or when total equals the rows covered so far. For
            // example, pageNum 2 with 20 rows and total 40 gives 40 == 2 * 20 and ends paging,
            // while total 60 completes the page and sets pageNum to 3.
            if (messageList.size < pageSize || pagination?.total == pageNum * pageSize) {
                adapter.loadMoreModule.loadMoreEnd(true)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
                pageNum++
            }
        }

        viewModel.loadErrorEvent.observe(this) {
            // An error ends load more, so paging resumes only after a refresh sets
            // isEnableLoadMore back to true.
            adapter.loadMoreModule.loadMoreEnd(true)
            binding.swipeRefreshLayout.isRefreshing = false
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        viewModel.statusLiveData.observe(this) {
        }

        loadMessages(true)
    }

    fun loadMessages(isRefresh: Boolean) {
        // A refresh rewinds to page 1 and re-enables load more, undoing any earlier loadMoreEnd.
        if (isRefresh) {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        val map: HashMap<String, String> = HashMap()
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        map["messageType"] = "7"
        viewModel.getMessageList(map)
    }

    fun openSeriesDetail(item: MyMessageBean) {
        val parsed = MessageExtraParser.parse(item.targetExtra)
        // Items whose parsed type is 2 open nothing.
        if (parsed.type == 2) {
            return
        }
        // The series ID falls back in order to the parsed seriesId, then the trimmed
        // seriesVo.seriesId, then the trimmed targetId, and a blank value is skipped. For example,
        // an empty parsed ID, a null seriesVo and targetId " 88 " give "88"; if all three are
        // blank, nothing starts.
        val seriesId = parsed.seriesId.orEmpty().ifBlank {
            item.seriesVo?.seriesId?.trim().orEmpty()
        }.ifBlank {
            item.targetId.trim()
        }
        if (seriesId.isNotEmpty()) {
            startActivity(Intent(this, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
        }
    }
}
