/*
 * Shows the user's downloads in two tabs, finished series and in-progress episodes, and lets the
 * user multi-select and delete rows. initView wires the tab, content-type and edit controls, then
 * startLoading fetches a PageData for the current contentType on the IO dispatcher and pushes its
 * two lists into activeAdapter and completedAdapter. The shared flags selectedTab, contentType and
 * isEditMode decide what updateListVisibility, updateTabIndicators and updateSelectionUi draw, so
 * each handler changes a flag first and then calls these. The download listener is added in
 * onResume and removed in onPause, so download events refresh the list only while the screen is in
 * the foreground.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.ChapterItemAdapter
import app.adapter.DownloadItemAdapter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import callback.DownloadTab
import com.talvatro.tianju.base.BaseActivity
import app.databinding.MyDownloadBinding
import app.download.EpisodeDownloadStore
import app.download.PageData
import app.event.model.DownloadSeriesSummary
import app.event.model.EpisodeDownloadEntity
import app.util4.AppUtils
import app.util4.toEpisodeInfo
import app.download.DownloadManager
import app.ui.callback.DownloadItemClickListener
import app.util.CursorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selection.observeSelection

class MyDownloadActivity : BaseActivity() {

    lateinit var binding: MyDownloadBinding

    /**
     * Assigned in initView; every use goes through ?. so calls made before that, or with a null
     * instance, do nothing.
     */
    private var downloadManager: DownloadManager? = null

    /**
     * Result of the latest finished load; stays null until the first load completes, and
     * updateListVisibility returns early while it is null.
     */
    var downloadLists: PageData? = null

    /**
     * 是否处于多选删除模式。该模式下 tabs 与内容类型切换不可点。
     */
    var isEditMode: Boolean = false

    /**
     * 当前选中的 tab —— 默认"已下载"。
     */
    var selectedTab: DownloadTab = DownloadTab.COMPLETED

    /**
     * 已下载的内容类型 —— 仅在 [selectedTab] == COMPLETED 时显示切换。默认 "manju"。
     */
    var contentType: String = "manju"

    /** 进行中任务的 RecyclerView Adapter */
    val activeAdapter by lazy { DownloadItemAdapter() }

    /** 已完成任务列表的 RecyclerView Adapter */
    val completedAdapter by lazy { ChapterItemAdapter() }

    /**
     * The load in flight; startLoading cancels it before launching another, so an older, slower
     * query cannot overwrite the lists of a newer one.
     */
    private var loadJob: Job? = null

    /** 下载状态变化时，在缓存中 tab 且非编辑模式下刷新列表 */
    private val downloadListener: () -> Unit = { reloadActiveIfIdle() }

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = MyDownloadBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()

        // 根布局按状态栏 inset 留出顶部间距
        val statusBarHeight = resources.getDimensionPixelSize(2131099974)
        // Top padding is the status bar inset plus a fixed dimension, e.g. a 24px inset and a 16px
        // dimension give 40px. Only the top is replaced, so repeated inset dispatches do not
        // stack.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, topInset + statusBarHeight, view.paddingRight, view.paddingBottom)
            insets
        }
        // Asks for insets to be dispatched again so the listener above runs even if insets were
        // already delivered before it was set.
        ViewCompat.requestApplyInsets(binding.root)

        // 根据当前主题模式设置状态栏深浅色
        val isDarkMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        // Dark status bar icons are requested only in light mode, so they stay readable on either
        // background.
        setLightStatusBars(!isDarkMode)

        binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, if (isDarkMode) 2131689764 else 2131689475))
        binding.toolbar.setNavigationOnClickListener { finish() }

        downloadManager = DownloadManager.getInstance(this)

        binding.rvActive.layoutManager = LinearLayoutManager(this)
        binding.rvActive.adapter = activeAdapter
        binding.rvCompleted.layoutManager = LinearLayoutManager(this)
        binding.rvCompleted.adapter = completedAdapter

        // ----- 1. 顶部 tabs（已下载 / 缓存中） -----
        binding.subtitleView.setOnClickListener {
            // Checked on top of isEnabled = false, so the tab cannot change while a selection is
            // in progress.
            if (!isEditMode) {
                selectedTab = DownloadTab.COMPLETED
                updateTabIndicators()
                updateListVisibility()
            }
        }
        binding.statusView.setOnClickListener {
            if (!isEditMode) {
                selectedTab = DownloadTab.ACTIVE
                updateTabIndicators()
                updateListVisibility()
            }
        }

        // ----- 2. 已下载支持的内容类型切换 -----
        binding.extra.setOnClickListener {
            // Skips the reload when the chosen type is already the current one.
            if (!isEditMode && contentType != "manju") {
                contentType = "manju"
                updateTabColors()
                startLoading()
            }
        }
        binding.footer.setOnClickListener {
            if (!isEditMode && contentType != "broadcast_drama") {
                contentType = "broadcast_drama"
                updateTabColors()
                startLoading()
            }
        }

        // ----- 3. 编辑入口 -----
        binding.tvEdit.setOnClickListener {
            if (isEditMode) {
                exitEditMode()
            } else {
                // 进入多选：显示底部操作栏，tabs 与内容类型切换不可点
                isEditMode = true
                binding.profile.root.visibility = View.VISIBLE
                binding.subtitleView.isEnabled = false
                binding.statusView.isEnabled = false
                binding.extra.isEnabled = false
                binding.footer.isEnabled = false

                activeAdapter.editMode = true
                // Each edit session starts with nothing selected in either adapter.
                activeAdapter.selectedKeys.clear()
                activeAdapter.notifyDataSetChanged()
                completedAdapter.editMode = true
                completedAdapter.selectedKeys.clear()
                completedAdapter.notifyDataSetChanged()

                // With isEditMode now true this hides the empty state and also refreshes the
                // bottom bar through updateSelectionUi.
                updateListVisibility()
            }
        }

        // ----- 4. 编辑模式文字按钮 -----
        binding.profile.titleView.setOnClickListener {
            // 全选 / 全不选切换
            if (selectedTab == DownloadTab.ACTIVE) {
                val items = activeAdapter.items
                // Clears only when every row is selected; otherwise, including a partial
                // selection, selects all. E.g. 3 rows with 2 selected gives selectAll; with 3 of 3
                // it gives clearSelection. An empty list always takes the selectAll branch.
                if (items.isNotEmpty() && activeAdapter.selectedKeys.size == items.size) {
                    activeAdapter.clearSelection()
                } else {
                    activeAdapter.selectAll()
                }
            } else {
                val items = completedAdapter.items
                if (items.isNotEmpty() && completedAdapter.selectedKeys.size == items.size) {
                    completedAdapter.clearSelection()
                } else {
                    completedAdapter.selectAll()
                }
            }
            updateSelectionUi()
        }
        binding.profile.subtitleView.setOnClickListener {
            // Must run before exitEditMode, which clears selectedKeys that deleteSelected reads,
            // and then reloads the lists.
            deleteSelected()
            exitEditMode()
        }

        // 选中项变化时刷新底部操作栏
        observeSelection(completedAdapter) { updateSelectionUi() }
        observeSelection(activeAdapter) { updateSelectionUi() }
        // Taps select while editing and otherwise open the series (in place of the two above).
        CursorUtil.setOnItemClickListener(activeAdapter, DownloadItemClickListener(this, 0))
        CursorUtil.setOnItemClickListener(completedAdapter, DownloadItemClickListener(this, 1))

        // Paints the controls for the default tab and type before the first load fills the lists.
        updateTabColors()
        updateTabIndicators()
        startLoading()
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        downloadManager?.listeners?.apply {
            // The contains check keeps the listener registered at most once, so one download event
            // causes one reload.
            if (!contains(downloadListener)) add(downloadListener)
        }
        // No reload in edit mode, so the rows do not change under an ongoing selection;
        // exitEditMode reloads instead.
        if (!isEditMode) {
            startLoading()
        }
    }

    override fun onPause() {
        downloadManager?.listeners?.remove(downloadListener)
        super.onPause()
    }

    override fun onBackPressed() {
        // Back first leaves edit mode and only closes the screen when not editing.
        if (isEditMode) exitEditMode() else super.onBackPressed()
    }

    // ---------------------------------------------------------------------
    // 多选模式
    // ---------------------------------------------------------------------
    fun exitEditMode() {
        isEditMode = false

        binding.tvEdit.text = getString(2131886460)
        binding.tvEdit.setTextColor(getColor(2131034483))

        binding.profile.root.visibility = View.GONE
        binding.statusView.isEnabled = true
        binding.subtitleView.isEnabled = true
        binding.extra.isEnabled = true
        binding.footer.isEnabled = true

        activeAdapter.editMode = false
        activeAdapter.selectedKeys.clear()
        activeAdapter.notifyDataSetChanged()
        completedAdapter.editMode = false
        completedAdapter.selectedKeys.clear()
        completedAdapter.notifyDataSetChanged()

        // 重新加载列表
        startLoading()
    }

    fun updateSelectionUi() {
        // Counts only the visible tab's adapter; a selection left in the other adapter is ignored.
        val count = if (selectedTab == DownloadTab.ACTIVE) {
            activeAdapter.selectedKeys.size
        } else {
            completedAdapter.selectedKeys.size
        }
        // 已选数量，未选中时置灰不可点
        binding.profile.subtitleView.apply {
            // The delete button shows the count and is disabled at half opacity when it is 0, e.g.
            // 0 gives alpha 0.5 and isEnabled false, 2 gives alpha 1 and enabled.
            text = getString(2131886390, count)
            isEnabled = count > 0
            alpha = if (count > 0) 1f else 0.5f
        }
        binding.profile.titleView.apply {
            val allSelected = if (selectedTab == DownloadTab.ACTIVE) {
                val total = activeAdapter.items
                total.isNotEmpty() && activeAdapter.selectedKeys.size == total.size
            } else {
                val total = completedAdapter.items
                total.isNotEmpty() && completedAdapter.selectedKeys.size == total.size
            }
            // Uses the same rule as the select-all toggle, so the label names what the next tap
            // will do.
            text = getString(if (allSelected) 2131886474 else 2131886399)
        }
    }

    // ---------------------------------------------------------------------
    // 数据加载
    // ---------------------------------------------------------------------
    fun startLoading() {
        loadJob?.cancel()
        // Copies contentType at call time so the query uses the type chosen when the load started.
        val type = contentType
        loadJob = lifecycleScope.launch {
            // 按内容类型查询缓存中与已下载列表，然后刷新界面
            downloadLists = withContext(Dispatchers.IO) { PageData.load(this@MyDownloadActivity, type) }
            activeAdapter.setList(downloadLists?.activeEpisodes)
            completedAdapter.setList(downloadLists?.completedSummaries)
            updateListVisibility()
        }
    }

    private fun reloadActiveIfIdle() {
        // Download events reload only when the in-progress tab is shown and no selection is being
        // made.
        if (selectedTab == DownloadTab.ACTIVE && !isEditMode) {
            startLoading()
        }
    }

    // ---------------------------------------------------------------------
    // 可视化切换
    // ---------------------------------------------------------------------
    fun updateListVisibility() {
        // Nothing is drawn before the first load has produced lists.
        val lists = downloadLists ?: return
        val isCompleted = selectedTab == DownloadTab.COMPLETED
        binding.layoutContentTypeTabs.visibility = if (isCompleted) View.VISIBLE else View.GONE

        binding.rvCompleted.visibility = if (isCompleted && lists.completedSummaries.isNotEmpty()) View.VISIBLE else View.GONE
        binding.rvActive.visibility = if (!isCompleted && lists.activeEpisodes.isNotEmpty()) View.VISIBLE else View.GONE

        val isEmpty = if (isCompleted) lists.completedSummaries.isEmpty() else lists.activeEpisodes.isEmpty()
        // The empty state is hidden in edit mode, and tvEdit is hidden whenever the shown list is
        // empty, so editing cannot start on an empty tab. E.g. COMPLETED with zero summaries:
        // rvCompleted GONE, emptyState VISIBLE, tvEdit GONE.
        binding.emptyState.root.visibility = if (isEmpty && !isEditMode) View.VISIBLE else View.GONE
        binding.tvEdit.visibility = if (isEmpty) View.GONE else View.VISIBLE
        if (isEditMode) updateSelectionUi()
    }

    fun updateTabColors() {
        // 内容类型切换的选中态 / 未选中态背景与字色
        val isManju = contentType == "manju"
        // The selected and unselected backgrounds swap between the two buttons, so exactly one of
        // them is highlighted.
        binding.extra.setBackgroundResource(if (isManju) 2131165387 else 2131165386)
        binding.footer.setBackgroundResource(if (!isManju) 2131165387 else 2131165386)

        binding.extra.setTextColor(getColor(if (isManju) 2131034482 else 2131034480))
        binding.footer.setTextColor(getColor(if (!isManju) 2131034482 else 2131034480))
    }

    fun updateTabIndicators() {
        // 顶部 tabs：选中态与未选中态字色
        val isCompleted = selectedTab == DownloadTab.COMPLETED
        binding.subtitleView.setTextColor(getColor(if (isCompleted) 2131034472 else 2131034471))
        binding.statusView.setTextColor(getColor(if (!isCompleted) 2131034472 else 2131034471))

        // 选中的 tab 用 Bold 字重
        binding.subtitleView.setTypeface(null, if (isCompleted) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.statusView.setTypeface(null, if (!isCompleted) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)

        // 指示条：未选中的 tab 隐藏但占位
        binding.header.visibility = if (isCompleted) View.VISIBLE else View.INVISIBLE
        // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift
        // when switching.
        binding.avatar.visibility = if (isCompleted) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Deletes the chosen rows of the current tab, files and records: a chosen series (finished
     * tab) takes all of its episodes with it.
     */
    private fun deleteSelected() {
        val tasks = if (selectedTab == DownloadTab.ACTIVE) {
            // Rows are kept when the adapter's keyOf value is in selectedKeys and are converted
            // with toEpisodeInfo; the cast throws if the active adapter holds another item type.
            activeAdapter.items.map { it as EpisodeDownloadEntity }.filter { activeAdapter.keyOf(it) in activeAdapter.selectedKeys }
                .map { AppUtils.toEpisodeInfo(it) }
        } else {
            // Each kept summary is expanded by looking up episodes with its seriesId, seriesTitle
            // and contentType together, so a lookup matching none of these yields nothing to
            // delete.
            completedAdapter.items.map { it as DownloadSeriesSummary }.filter { completedAdapter.keyOf(it) in completedAdapter.selectedKeys }
                .flatMap { EpisodeDownloadStore.listBySeries(it.seriesId, it.seriesTitle, it.contentType) }
        }
        for (task in tasks) {
            // broadcast_drama episodes are also cancelled by episodeId before their files and
            // records are removed; other types go straight to delete.
            if (task.contentType == "broadcast_drama") app.download.DownloadManager.cancel(task.episodeId)
            downloadManager?.delete(task)
        }
    }
}
