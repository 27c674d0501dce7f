/*
 * Shows the signed-in user's liked series in a three-column grid, filtered by one of three tabs
 * whose type string is sent to the server. The selected type is kept across recreation through the
 * saved instance state. Picking a tab restyles the tabs, moves the underline indicator, clears the
 * grid and reloads page 1. load gives each request a new requestId and drops any response whose
 * number or user id no longer matches.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.RewardAdapter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.callback.ItemSpacingDecoration
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.SimpleItemBinding
import app.util.CursorUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.home.ApiClient
import app.ui.callback.ListItemClickAction
import app.util4.AppUtils
import app.util4.SessionManager
import kotlin.math.roundToInt

class MyLikesActivity : BaseActivity() {

    private lateinit var binding: SimpleItemBinding
    lateinit var emptyView: View
    val adapter = RewardAdapter(R.layout.item_drama, null, 1)
    val content get() = binding.likesContent
    /**
     * Renames the generated setter so it does not clash on the JVM with the setLikesType(String)
     * function below.
     */
    @set:JvmName("setLikesTypeValue")
    var likesType = ""
    var loadedUserId = ""
    var page = 1
    /**
     * Rows received so far for the current type; it is compared with the server total to decide
     * hasMore.
     */
    private var count = EMPTY_INT
    var hasMore = true
    var requestId = EMPTY_INT
    private var requestJob: Job? = null

    companion object {
        const val EMPTY_INT = 0
        val userId: String get() = AppUtils.getString("useId")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("likes_type", likesType)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the type is set before anything there runs; with no saved
        // state it is the empty string, the all-likes tab.
        likesType = savedInstanceState?.getString("likes_type").orEmpty()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Same user still signed in: refresh page 1 of the current tab.
        if (loadedUserId == MyLikesActivity.userId && SessionManager.isLoggedIn()) {
            load(true)
            return
        }
        // Signed-in user changed or logged out: drop the current list and reload
        requestId++
        requestJob?.cancel()
        adapter.setItems(emptyList<Any>())
        loadedUserId = MyLikesActivity.userId
        load(true)
    }

    override fun initData() {}

    override fun createContentView(): View {
        initWindow()
        binding = SimpleItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()
        applyTopInset(binding.clRoot)
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)
        if (isDark) binding.imageView.imageTintList = ColorStateList.valueOf(getColor(R.color.grey))
        binding.imageView.setOnClickListener {
            finish()
        }
        c_2.u(content.recyclerView, GridLayoutManager(this, 3), adapter)
        content.recyclerView.itemAnimator = null
        val padding = resources.getDimensionPixelSize(R.dimen.s_9)
        content.recyclerView.setPadding(padding, content.recyclerView.paddingTop, padding, content.recyclerView.paddingBottom)
        content.recyclerView.addItemDecoration(ItemSpacingDecoration())
        emptyView = layoutInflater.inflate(R.layout.framewithbuttonlayout, content.recyclerView, false).apply {
            findViewById<View>(R.id.id_ok).setOnClickListener {
                it.context.startActivity(SessionManager.createLoginIntent(it.context))
            }
        }
        adapter.setEmptyView(emptyView)
        adapter.loadMoreModule.setOnLoadMoreListener {
            load(false)
        }
        // A tap on a liked series opens its player (an audio drama its details screen).
        CursorUtil.setOnItemClick(adapter, ListItemClickAction(this, 11))
        content.refreshLayout.setColorSchemeResources(R.color.blueTextColor)
        content.refreshLayout.setOnRefreshListener {
            load(true)
        }
        // Tab views map to types: titleText to the empty type, which covers all likes, emptyText
        // to manju and subtitleText to broadcast_drama. updateTabs and updateIndicator use the
        // same pairs.
        content.titleText.setOnClickListener {
            setLikesType("")
        }
        content.emptyText.setOnClickListener {
            setLikesType("manju")
        }
        content.subtitleText.setOnClickListener {
            setLikesType("broadcast_drama")
        }
        // Re-centres the indicator each time the tab row is laid out again, because the tab
        // positions may move.
        content.container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateIndicator()
        }
        updateTabs()
    }

    fun setLikesType(type: String) {
        // Tapping the tab that is already selected does nothing, so the list is not reloaded.
        if (type == likesType) return
        likesType = type
        updateTabs()
        // The grid is cleared before the reload so rows of the old type do not stay visible. The
        // new requestId taken by load also drops any reply still coming for the old type.
        adapter.setItems(emptyList<Any>())
        content.recyclerView.scrollToPosition(0)
        load(true)
    }

    fun updateTabs() {
        listOf(
            content.titleText to "",
            content.emptyText to "manju",
            content.subtitleText to "broadcast_drama"
        ).forEach { (tab, type) ->
            tab.isSelected = type == likesType
            tab.setTypeface(null, if (tab.isSelected) Typeface.BOLD else Typeface.NORMAL)
            tab.setTextColor(ContextCompat.getColor(this, if (tab.isSelected) R.color.blueTextColor else R.color.mainTextColor2))
        }
        // Posted so the indicator is placed after the tab row has been laid out and the widths are
        // known.
        content.container.post {
            updateIndicator()
        }
    }

    // Centers the indicator under the selected tab
    fun updateIndicator() {
        val target = when (likesType) {
            "manju" -> content.emptyText
            "broadcast_drama" -> content.subtitleText
            else -> content.titleText
        }
        val parentView = target.parent as View
        // Example: parent left 100, tab left 20, tab width 80 and indicator width 24 give 100 + 20
        // + (80 - 24) / 2 = 148.
        content.iconView.x = (parentView.left + target.left + (target.width - content.iconView.width) / 2f).roundToInt().toFloat()
    }

    fun load(refresh: Boolean) {
        if (!SessionManager.isLoggedIn()) {
            content.refreshLayout.isRefreshing = false
            return
        }
        // A refresh always goes ahead and cancels the running request below; a load-more is
        // skipped while one runs or once hasMore is false.
        if (!refresh && (requestJob?.isActive == true || !hasMore)) return
        val id = ++requestId
        val type = likesType
        val useId = MyLikesActivity.userId
        val p = if (refresh) 1 else page
        requestJob?.cancel()
        requestJob = lifecycleScope.launch {
            runCatching {
                // The all-likes tab sends no type key at all, rather than an empty value.
                val data = if (type.isEmpty()) {
                    ApiClient.service.getSeriesLikeList(mapOf("pageNum" to p, "pageSize" to 20)).data
                } else {
                    ApiClient.service.getSeriesLikeList(mapOf("type" to type, "pageNum" to p, "pageSize" to 20)).data
                } ?: return@runCatching
                // Ignore results of a request that has been superseded
                if (id != requestId || useId != MyLikesActivity.userId) return@launch
                val rows = data.rows
                if (refresh) count = EMPTY_INT
                count += rows.count()
                if (refresh) adapter.setItems(rows) else adapter.addData(rows)
                val total = data.total
                // With 20 per page and a total of 50, count runs 20, 40, 50. page moves to 2 and
                // then 3, and the third page calls loadMoreEnd. A total of 0 keeps hasMore true.
                hasMore = total == EMPTY_INT || count < total
                if (hasMore) {
                    adapter.loadMoreModule.loadMoreComplete()
                    page = p + 1
                } else {
                    adapter.loadMoreModule.loadMoreEnd(true)
                }
            }.onFailure {
                // A failed next page shows the load-more retry item.
                if (!refresh && id == requestId) adapter.loadMoreModule.loadMoreFail()
            }
            // runCatching also catches the cancellation of a replaced job, so only the current
            // request stops the refresh spinner.
            if (id == requestId && useId == MyLikesActivity.userId) content.refreshLayout.isRefreshing = false
        }
    }
}
