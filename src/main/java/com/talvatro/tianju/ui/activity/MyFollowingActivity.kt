package com.talvatro.tianju.ui.activity

import app.adapter.CommentUserAdapter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.RefreshListBinding2
import app.util.CursorUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.loginok
import util.value2

/**
 * Lists the users the signed-in user follows. Each row can invite, follow or unfollow, or open
 * comments, and all paging state resets when the signed-in user changes.
 */
class MyFollowingActivity : BaseActivity() {

    private lateinit var binding: RefreshListBinding2
    val adapter = CommentUserAdapter()
    /**
     * Ids whose follow or unfollow request is still running. Taps on these rows are ignored until
     * the request ends.
     */
    val pendingIds = HashSet<Any>()
    val jobs = HashMap<Any, Job>()
    private var job: Job? = null

    companion object {
        const val EMPTY_INT = 0
        val userId: String get() = "useId".value2
    }

    /**
     * Bumped on every load. A response applies its rows only if seq still equals the value it
     * captured.
     */
    private var seq = EMPTY_INT
    var page = 1
    private var count = EMPTY_INT
    var hasMore = true
    var loadedUserId = ""
    private var loadedGen = EMPTY_INT
    private var gen = EMPTY_INT

    override fun onResume() {
        super.onResume()
        // Same user and still signed in: keep the list and just reload the first page.
        if (loadedUserId == userId && loginok) {
            load(true)
            return
        }
        // Signed-in user changed or logged out: drop all pending work and start over
        gen++
        seq++
        job?.cancel()
        for (j in jobs.values.toList()) j.cancel()
        jobs.clear()
        pendingIds.clear()
        adapter.followStates.clear()
        adapter.pendingIds.clear()
        adapter.setItems(emptyList())
        loadedUserId = userId
        page = 1
        count = EMPTY_INT
        hasMore = true
        load(true)
    }

    override fun createContentView(): View {
        initWindow()
        binding = RefreshListBinding2.inflate(layoutInflater)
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
        c_2.u(binding.recyclerView, LinearLayoutManager(this), adapter)
        binding.recyclerView.itemAnimator = null
        adapter.setEmptyView(layoutInflater.inflate(R.layout.framewithbuttonlayout, binding.recyclerView, false).apply {
            findViewById<View>(R.id.id_ok).setOnClickListener {
                it.context.goLogin()
            }
        })
        adapter.loadMoreModule.setOnLoadMoreListener {
            load(false)
        }
        adapter.CursorUtil { clickPosition, type ->
            val id = clickPosition.id
            if (type == 1) {
                invite(clickPosition.userId, this)
            } else if (type == 2) {
                if (clickPosition.userId == userId) {
                    InviteAppDialog.show(this)
                } else {
                    // Ignore a second tap while a request for this id is still running.
                    if (id in pendingIds) return@CursorUtil
                    if (clickPosition.isFollowing) {
                        UnfollowDialog.create(this) { isPositive ->
                            if (isPositive) {
                                pendingIds.add(id)
                                // Cancel any earlier job for this id before the new one replaces
                                // it in the map.
                                jobs[id]?.cancel()
                                jobs[id] = lifecycleScope.launch {
                                    val success = unFollowing(id)
                                    // The id leaves pendingIds whether or not the call succeeded.
                                    // isFollowing changes only on success.
                                    pendingIds.remove(id)
                                    if (success) clickPosition.isFollowing = false
                                    jobs.remove(id)
                                }
                            }
                        }.show()
                    } else {
                        pendingIds.add(id)
                        jobs[id]?.cancel()
                        jobs[id] = lifecycleScope.launch {
                            val success = followUser(id)
                            pendingIds.remove(id)
                            if (success) clickPosition.isFollowing = true
                            jobs.remove(id)
                        }
                    }
                }
            } else {
                if (clickPosition.userId != userId) {
                    goComment(
                        clickPosition.userId,
                        clickPosition.user.nickname,
                        clickPosition.user.picture,
                        this
                    )
                }
            }
        }
        adapter.loadListener = object : LoadMoreListener {
            override fun noMoreData(isEnabled: Boolean) {
                adapter.loadMoreModule.isAutoLoadMore = isEnabled
            }

            override fun loadMoreFail() {
                adapter.loadMoreModule.loadMoreFail()
            }

            override fun loadMoreComplete() {
                // Posted, so it runs in a later main-thread message rather than inside this
                // callback.
                binding.recyclerView.post { adapter.loadMoreModule.loadMoreComplete() }
            }

            override fun loadMoreEnd() {
                adapter.loadMoreModule.loadMoreEnd(true)
            }
        }
        binding.refreshLayout.setColorSchemeResources(R.color.pink)
        binding.refreshLayout.setOnRefreshListener {
            load(true)
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            adapter.globalState.collect { items ->
                itemFlower(items.follow.items)
            }
        }
    }

    fun load(refresh: Boolean) {
        if (!loginok) {
            binding.refreshLayout.isRefreshing = false
            return
        }
        // Load-more is skipped while a request runs or after the last page. A refresh always goes
        // ahead and cancels the running request.
        if (!refresh && (job?.isActive == true || !hasMore)) return
        val id = ++seq
        val useId = userId
        val p = if (refresh) 1 else page
        val g = loadedGen
        job?.cancel()
        job = lifecycleScope.launch {
            noError {
                val pagedRows = getApi.userFollowing().data ?: return@noError
                // Ignore results of a request that has been superseded
                if (id != seq || useId != userId || g != loadedGen) return@launch
                val rows = pagedRows.items
                if (refresh) count = EMPTY_INT
                count += rows.size
                // A missing total shows the no-follows text instead of a count.
                binding.emptyView.text = if (pagedRows.pagination?.total?.toString().isNullOrEmpty()) "暂无关注" else "我的全部关注 (${pagedRows.pagination?.total ?: ""}人)"
                adapter.addData(rows)
                val total = pagedRows.pagination?.total ?: EMPTY_INT
                // A total of 0 or missing counts as unknown, so more pages are assumed. Example:
                // total 45 with 20 loaded keeps paging; at 45 loaded, load-more ends.
                hasMore = total == EMPTY_INT || count < total
                if (hasMore || total > EMPTY_INT) {
                    adapter.loadMoreModule.loadMoreComplete()
                    page = p + 1
                } else {
                    adapter.loadMoreModule.loadMoreEnd(true)
                }
            }
            // Also reached when the response has no data. Only the latest request stops the
            // spinner.
            if (id == seq && useId == userId && g == loadedGen) binding.refreshLayout.isRefreshing = false
        }
    }
}
