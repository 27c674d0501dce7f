/*
 * Shows a weekly reward ranking of series, either "broadcast_drama" or "manju", chosen from the
 * intent's "type" extra. The adapter's first callback opens SeriesNewDetailsActivity for the
 * tapped item's seriesId, and its second callback reloads. Each onResume reloads through
 * loadRewards, which runs WeeklyRewardLoader in a coroutine and submits the list. loadJob blocks
 * overlapping loads, and loaded controls whether the empty placeholder is shown.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import app.adapter.RankingAdapter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.WeeklyRewardLoader
import app.data.RecommendBinding
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//周榜单
class SeriesRewardWeeklyActivity : BaseActivity() {
    /**
     * Any type other than exactly "broadcast_drama", including a missing extra, falls back to
     * "manju".
     */
    private var rewardType = "manju"
    private val adapter = RankingAdapter({ item ->
        startActivity(Intent(this, SeriesNewDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
    }, {
        loadRewards()
    })
    private var loadJob: Job? = null
    /**
     * Set after the first load finishes, after which reloads keep the current list visible instead
     * of showing the placeholder.
     */
    private var loaded = false
    lateinit var binding: RecommendBinding
    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(R.layout.activity_series_reward_weekly, null, false)
        // missingId tracks the id checked last, so the thrown message names the first missing
        // view.
        var missingId = R.id.weeklyBack
        val backView = e_2.v(view, R.id.weeklyBack) as ImageView?
        if (backView != null) {
            missingId = R.id.weeklyList
            val weeklyList = e_2.v(view, R.id.weeklyList) as RecyclerView?
            if (weeklyList != null) {
                missingId = R.id.weeklyTitleBar
                val titleBar = e_2.v(view, R.id.weeklyTitleBar) as FrameLayout?
                if (titleBar != null) {
                    val root = view as ConstraintLayout
                    binding = RecommendBinding(5, root, backView, weeklyList, titleBar)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initView() {
        rewardType = if (intent.getStringExtra("type") == "broadcast_drama") "broadcast_drama" else "manju"
        setLightStatusBars(false)
        (binding.backButton as ImageView).setOnClickListener { finish() }
        (binding.recycler as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.recycler as RecyclerView).adapter = adapter
        // 底部安全距离
        ViewCompat.setOnApplyWindowInsetsListener(binding.root as ConstraintLayout) { view, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Applies the navigation-bar height as bottom padding and leaves the other sides as
            // laid out.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, navigationBars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root as ConstraintLayout)
    }

    override fun initData() {
    }
    override fun onResume() {
        super.onResume()
        loadRewards()
    }
    private fun loadRewards() {
        // A load still in flight wins, so repeated resumes or adapter callbacks never start a
        // second one.
        if (loadJob?.isActive == true) {
            return
        }
        if (!loaded) {
            adapter.submitRanking(getString(R.string.series_reward_rank_empty), emptyList())
        }
        loadJob = lifecycleScope.launch {
            // A null response or list becomes an empty list, which is submitted with a null
            // message like any real result, and loaded is still set.
            val list = WeeklyRewardLoader(this@SeriesRewardWeeklyActivity, rewardType).loadRewards()?.list.orEmpty()
            adapter.submitRanking(null, list)
            loaded = true
        }
    }
    companion object {
        private const val PAGE_NONE = 0
    }
}
