/*
 * Shows a paged, refreshable list of messages requested with messageType "3". initData registers
 * three observers on messageViewModel and asks for the first page. createContentView checks and
 * binds the layout's views into binding, which initView then uses. initView sets up the insets,
 * the toolbar, the RecyclerView with an empty view, and the load-more, pull-to-refresh and
 * item-click listeners, each of which gets this activity. pageNum is the shared paging state:
 * loadPage sends its current value, and a reset sets it back to 1.
 */
package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.MessageAdapter
import app.databinding.RefreshBinding
import app.factory.LiveDataObserver
import app.request.MessageViewModel
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.ElementFactory
import app.ui.callback.LikeReceivedClickListener
import app.ui.callback.LikeReceivedListCallback
import app.ui.callback.LikeReceivedListListener
import app.ui.callback.MultiCaseLambda
import insets.InsetsListenerHelper as InsetsListenerUtils
import insets.InsetsDispatcher as InsetsRequestUtils
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import androidx.recyclerview.widget.LinearLayoutManager

class LikeReceivedListActivity : BaseActivity() {

    lateinit var binding: RefreshBinding
    /**
     * Sent as a string in each request, for example "20".
     */
    val pageSize = 20
    /**
     * Set back to 1 by loadPage(reset = true); a call with reset false sends whatever value it
     * holds at that moment.
     */
    var pageNum = 1
    /**
     * Created on first access with the item_message row layout and a null initial list.
     */
    val adapter: MessageAdapter by lazy { MessageAdapter(R.layout.item_message, null) }
    /**
     * Created on first access; the cast throws ClassCastException if ElementFactory.chipItem()
     * returns another type.
     */
    val messageViewModel: MessageViewModel by lazy { ElementFactory.chipItem() as MessageViewModel }

    override fun initData() {
        // Null page values are skipped by ?.let; a non-null value goes to LikeReceivedListCallback
        // case 0.
        messageViewModel.pageLiveData.observe(
            this, LiveDataObserver(27) { value: Any? -> value?.let(LikeReceivedListCallback(0, this)) }
        )
        // Count values take the same null-skipping path but go to LikeReceivedListCallback case 1.
        messageViewModel.countLiveData.observe(
            this, LiveDataObserver(27) { value: Any? -> value?.let(LikeReceivedListCallback(1, this)) }
        )
        messageViewModel.statusLiveData.observe(this, LiveDataObserver(27, MultiCaseLambda.BLANK_TEXT_HANDLER))
        // The first request always resets, so it asks for page 1 and turns load-more back on.
        loadPage(reset = true)
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        val root = layoutInflater.inflate(
            R.layout.refresh, null, false
        )
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        val layout = root as ConstraintLayout
        // Every required child must be present; the first missing one is reported by name
        var missingId = R.id.ivTopBg
        // missingId is updated before each lookup, so a null result leaves the id of that view for
        // the error below.
        val ivTopBg = e_2.v(root, R.id.ivTopBg) as ImageView?
        if (ivTopBg != null) {
            missingId = R.id.recyclerView
            val rvList = e_2.v(root, R.id.recyclerView) as RecyclerView?
            if (rvList != null) {
                missingId = R.id.refreshLayout
                val refreshLayout = e_2.v(root, R.id.refreshLayout) as SwipeRefreshLayout?
                if (refreshLayout != null) {
                    missingId = R.id.toolbar
                    val toolbar = e_2.v(root, R.id.toolbar) as Toolbar?
                    if (toolbar != null) {
                        binding = RefreshBinding(layout, layout, ivTopBg, rvList, refreshLayout, toolbar, 1)
                        return layout
                    }
                }
            }
        }
        val missingIdName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingIdName))
    }

    override fun initView() {
        val typedValue = TypedValue()
        // The toolbar height comes from the theme's actionBarSize when it resolves; for example
        // 56dp at density 2.75 gives 154 px. Otherwise it uses default_toolbar_height.
        val toolbarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                resources.displayMetrics
            )
        } else {
            resources.getDimensionPixelSize(R.dimen.default_toolbar_height)
        }

        // The padding passed here is the padding the content layout has at this point, before any
        // insets are applied, and it is passed with the toolbar height.
        InsetsListenerUtils.setListener(
            binding.contentLayout,
            ActivityInsetsListener(
                binding.contentLayout.paddingLeft,
                binding.contentLayout.paddingTop,
                binding.contentLayout.paddingRight,
                binding.contentLayout.paddingBottom,
                this,
                toolbarHeight,
                6
            )
        )
        InsetsRequestUtils.requestApplyInsets(binding.contentLayout)

        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES counts as dark, so an
        // undefined night mode is treated as light.
        val isDarkTheme =
            resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(isLight = !isDarkTheme)
        // The back icon is chosen to match the theme decided above.
        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, if (isDarkTheme) R.drawable.ic_back else R.drawable.ic_arrow_back))
        binding.toolbar.setNavigationOnClickListener(LikeReceivedClickListener(this, 0))

        val recyclerView = binding.recyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter())
        // Inflated against the RecyclerView so it gets fitting layout params, but it is not
        // attached; the adapter shows it when the list is empty.
        val contextView = LayoutInflater.from(this).inflate(
            R.layout.context, binding.recyclerView, false
        )
        contextView.findViewById<View>(R.id.emptyClickZone).setOnClickListener(LikeReceivedClickListener(this, 1))
        adapter().setEmptyView(contextView)
        // Load-more, refresh and item clicks each get a new LikeReceivedListListener tied to this
        // activity.
        adapter().loadMoreModule().setOnLoadMoreListener(LikeReceivedListListener(this))
        binding.refreshLayout.setColorSchemeResources(R.color.main_color)
        binding.refreshLayout.setOnRefreshListener(
            LikeReceivedListListener(this)
        )
        adapter().setOnItemClickListener(
            LikeReceivedListListener(this))
    }
    /**
     * The first call creates the lazy adapter; every later call returns that same instance.
     */
    fun adapter(): MessageAdapter {
        return adapter
    }

    /**
     * With reset true, pageNum 1 gives the parameters pageNum "1", pageSize "20" and messageType
     * "3", and load-more is turned back on before the request is posted.
     */
    fun loadPage(reset: Boolean) {
        if (reset) {
            pageNum = 1
            adapter().loadMoreModule().isEnableLoadMore = true
        }
        val param = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "messageType" to "3"
        )
        messageViewModel.postMessage(param)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
