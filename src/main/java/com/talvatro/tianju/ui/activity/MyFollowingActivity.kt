/*
 * Shows the signed-in user's followed accounts as a paged, pull-to-refresh list, with a follow
 * toggle on each row. load asks for pages of 20 in a coroutine and drops any answer whose sequence
 * number, user id or generation no longer matches, so only the newest request writes to the
 * adapter. onResume asks for a refresh each time the screen returns. When the stored user id
 * differs, it first cancels every job and clears the pending sets. Each toggle request runs as its
 * own job, keyed by user id, and stays tracked in jobs and pendingIds until its answer arrives.
 */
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
import app.home.ApiClient
import app.ui.callback.ListItemClickAction
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.network.bean.FollowerUserBean

class MyFollowingActivity : BaseActivity() {

    private lateinit var binding: RefreshListBinding2
    val adapter = CommentUserAdapter()
    /**
     * User ids whose follow toggle is in flight; a second tap on the same row is ignored until its
     * answer arrives.
     */
    val pendingIds = HashSet<Any>()
    /**
     * One toggle coroutine per user id, kept so it can be cancelled when the signed-in user
     * changes.
     */
    val jobs = HashMap<Any, Job>()
    private var job: Job? = null

    companion object {
        const val EMPTY_INT = 0
        val userId: String get() = AppUtils.getString("useId")
    }

    /**
     * Each load takes the next seq value; a response is applied only while its own number still
     * equals seq.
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
        // Same user still signed in: just refresh page 1.
        if (loadedUserId == MyFollowingActivity.userId && SessionManager.isLoggedIn()) {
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
        (adapter.followStates as HashMap<*, *>).clear()
        (adapter.pendingIds as HashSet<*>).clear()
        adapter.setItems(emptyList<Any>())
        loadedUserId = MyFollowingActivity.userId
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
                it.context.startActivity(SessionManager.createLoginIntent(it.context))
            }
        })
        adapter.loadMoreModule.setOnLoadMoreListener {
            load(false)
        }
        // A tap on a row opens that user's page; the button of a row follows or unfollows.
        CursorUtil.setOnItemClick(adapter, ListItemClickAction(this, 10))
        // The row is looked up by position; a position past the end of the list returns without
        // doing anything.
        CursorUtil.setOnItemChildClick(adapter) { _, _, position ->
            val clickPosition = adapter.items.getOrNull(position) as FollowerUserBean? ?: return@setOnItemChildClick
            val id = clickPosition.userId
            if (id in pendingIds) return@setOnItemChildClick
            pendingIds.add(id)
            adapter.setPending(id, true)
            jobs[id]?.cancel()
            jobs[id] = lifecycleScope.launch {
                // The server toggles the follow and answers the new state: 1 followed, 0 not.
                val state = runCatching { ApiClient.service.toggleFollow(id.toString()) }.getOrNull()
                    ?.takeIf { it.code == 200 }?.data
                // The id leaves pendingIds whether or not the call succeeded. The follow state
                // changes only on success.
                pendingIds.remove(id)
                adapter.setPending(id, false)
                if (state == 0 || state == 1) adapter.setFollowState(id, state == 1)
                jobs.remove(id)
            }
        }
        binding.refreshLayout.setColorSchemeResources(R.color.pink)
        binding.refreshLayout.setOnRefreshListener {
            load(true)
        }
    }

    override fun initData() {}

    fun load(refresh: Boolean) {
        if (!SessionManager.isLoggedIn()) {
            binding.refreshLayout.isRefreshing = false
            return
        }
        // A refresh always goes ahead and cancels the running request below; a load-more is
        // skipped while any request runs or after the last page.
        if (!refresh && (job?.isActive == true || !hasMore)) return
        val id = ++seq
        val useId = MyFollowingActivity.userId
        // A refresh always asks for page 1; a load-more asks for the stored next page.
        val p = if (refresh) 1 else page
        val g = loadedGen
        job?.cancel()
        job = lifecycleScope.launch {
            runCatching {
                // A null data body leaves the list as it is but still reaches the spinner check at
                // the end.
                val pagedRows = ApiClient.service.getMyFollowing(mapOf("pageNum" to p, "pageSize" to 20)).data ?: return@runCatching
                // Ignore results of a request that has been superseded
                if (id != seq || useId != MyFollowingActivity.userId || g != loadedGen) return@launch
                val rows = pagedRows.rows
                if (refresh) count = EMPTY_INT
                count += rows.size
                binding.emptyView.text = if (pagedRows.total <= 0) "暂无关注" else "我的全部关注 (${pagedRows.total}人)"
                if (refresh) adapter.setItems(rows) else adapter.addData(rows)
                val total = pagedRows.total
                // Example with a total of 45 and pages of 20: count runs 20, 40, 45. The first two
                // pages keep hasMore and move page to 2 then 3; the third calls loadMoreEnd. A
                // total of 0 keeps hasMore true.
                hasMore = total == EMPTY_INT || count < total
                if (hasMore) {
                    adapter.loadMoreModule.loadMoreComplete()
                    page = p + 1
                } else {
                    adapter.loadMoreModule.loadMoreEnd(true)
                }
            }.onFailure {
                // A failed next page shows the load-more retry item.
                if (!refresh && id == seq) adapter.loadMoreModule.loadMoreFail()
            }
            // runCatching also catches the cancellation of a superseded job, so the job reaches
            // this line; the checks keep a stale request from stopping the spinner of the newer
            // one.
            if (id == seq && useId == MyFollowingActivity.userId && g == loadedGen) binding.refreshLayout.isRefreshing = false
        }
    }
}
