/*
 * Shows the reward ranking for one series, taken from the "seriesId" intent extra, with a separate
 * row for the signed-in user. initView wires the back button, list, gift button and bottom insets.
 * onResume and the gift popup call loadRank. loadRank runs SeriesRewardLoader in a coroutine,
 * caches the result in rewardBean and userInfo, and hands it to renderRank. lastUserId records
 * which account the shown data belongs to, so onResume can clear everything when the login
 * changes.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.UserOptionAdapter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.SeriesRewardLoader
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.view.CircleImageView
import app.util4.AppUtils
import app.util4.SessionManager as LoginManager
import app.holder.TaggedHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.rank.RankViewHelper

class SeriesRewardRankActivity : BaseActivity() {
    /**
     * Starts with an empty list, so the screen has a valid adapter before the first load finishes.
     */
    val rankAdapter = UserOptionAdapter().apply {
        items = emptyList()
    }
    var seriesId = ""
    /**
     * Null means no ranking has been loaded for the current account, and loadRank then shows the
     * empty placeholder.
     */
    var rewardBean: SeriesRewardBean? = null
    private var loadJob: Job? = null
    private var rewardPopup: SeriesRewardPopup? = null
    /**
     * Starts as "" so that, on the first resume, a logged-out user (id "") counts as unchanged and
     * a logged-in user forces a refresh.
     */
    private var lastUserId = ""
    /**
     * Used by renderRank as a fallback for the user's own nickname, avatar and signature.
     */
    var userInfo: UserInfoBean? = null
    lateinit var binding: p_2

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(R.layout.activity_series_reward_rank, null, false)
        // missingId always holds the id checked last, so the exception at the end names the first
        // required view that is absent.
        var missingId = R.id.rankBack
        val backView = e_2.v(view, R.id.rankBack) as ImageView?
        if (backView != null) {
            missingId = R.id.rankList
            val rankList = e_2.v(view, R.id.rankList) as RecyclerView?
            if (rankList != null) {
                missingId = R.id.rankMine
                val mineView = e_2.v<View>(view, R.id.rankMine)
                if (mineView != null) {
                    // The user's own row has its own tracker, and its failure is reported through
                    // mineView's resources at the inner throw.
                    var mineMissingId = R.id.rankAvatar
                    if ((e_2.v(mineView, R.id.rankAvatar) as CircleImageView?) != null) {
                        mineMissingId = R.id.rankGiftButton
                        if ((e_2.v(mineView, R.id.rankGiftButton) as TextView?) != null) {
                            mineMissingId = R.id.rankMedal
                            if ((e_2.v(mineView, R.id.rankMedal) as ImageView?) != null) {
                                mineMissingId = R.id.rankName
                                if ((e_2.v(mineView, R.id.rankName) as TextView?) != null) {
                                    mineMissingId = R.id.rankNumber
                                    if ((e_2.v(mineView, R.id.rankNumber) as TextView?) != null) {
                                        mineMissingId = R.id.rankScore
                                        if ((e_2.v(mineView, R.id.rankScore) as TextView?) != null) {
                                            mineMissingId = R.id.rankSignature
                                            if ((e_2.v(mineView, R.id.rankSignature) as TextView?) != null) {
                                                val mineHolder = TaggedHolder(mineView as LinearLayout, 20)
                                                missingId = R.id.rankMineContainer
                                                val mineContainer =
                                                    e_2.v(view, R.id.rankMineContainer) as LinearLayout?
                                                if (mineContainer != null) {
                                                    val root = view as ConstraintLayout
                                                    missingId = R.id.rankTitleBar
                                                    val titleBar = e_2.v(view, R.id.rankTitleBar) as FrameLayout?
                                                    if (titleBar != null) {
                                                        missingId = R.id.rankTopBg
                                                        // rankTopBg is only checked for presence and is not
                                                        // passed into the binding.
                                                        if ((e_2.v(view, R.id.rankTopBg) as ImageView?) != null) {
                                                            binding = p_2(
                                                                root, backView, rankList, mineHolder.target as View,
                                                                mineContainer, titleBar, 4
                                                            )
                                                            return root
                                                        }
                                                    }
                                                }
                                                // Reached when rankMineContainer, rankTitleBar or
                                                // rankTopBg is missing; missingId names whichever
                                                // failed first.
                                                throw NullPointerException(
                                                    "Missing required view with ID: " +
                                                        view.resources.getResourceName(missingId)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    throw NullPointerException(
                        "Missing required view with ID: " + mineView.resources.getResourceName(mineMissingId)
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initView() {
        //获取传递的参数
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        // orEmpty turns a missing extra into "", which makes loadRank return at once and the gift
        // button show the toast.
        setLightStatusBars(false)
        (binding.c as ImageView).setOnClickListener { finish() }
        (binding.d as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.d as RecyclerView).adapter = rankAdapter
        // Any selection in the adapter forces a refresh, which cancels a load that is still
        // running.
        rankAdapter.onSelected = { loadRank(true) }
        (binding.e as LinearLayout).findViewById<View>(R.id.rankGiftButton)
            .setOnClickListener {
                // Gifting needs both a logged-in user and a series; the popup's callback reloads
                // the ranking with refresh after it closes.
                val userId = SeriesRewardRankActivity.getUserId()
                if (userId.isNotBlank() && !seriesId.isBlank()) {
                    rewardPopup = SeriesRewardPopup(this, seriesId) { loadRank(true) }.also { it.show() }
                } else {
                    Toast.makeText(this, "请登录后赠送", Toast.LENGTH_SHORT).show()
                }
            }
        //底部安全距离
        ViewCompat.setOnApplyWindowInsetsListener(binding.b as ConstraintLayout) { view, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Only the bottom padding changes, to the navigation-bar height; the other sides keep
            // their layout values.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, navigationBars.bottom)
            insets
        }
        // Asks for insets right away so the padding is applied on first layout, not only on a
        // later inset change.
        ViewCompat.requestApplyInsets(binding.b as ConstraintLayout)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        val currentUserId = SeriesRewardRankActivity.getUserId()
        // The login state changed while away, for example a login, logout or account switch, so
        // cached data from the other account is dropped and the user's row is hidden before a
        // forced reload.
        if (lastUserId != currentUserId) {
            rewardBean = null
            userInfo = null
            (binding.f as LinearLayout).visibility = View.GONE
            rankAdapter.updateUsers(getString(R.string.series_reward_rank_empty), emptyList())
            loadRank(true)
            return
        }
        // Same account as before: reload, but leave an in-flight load running instead of starting
        // another.
        loadRank(false)
    }

    private fun loadRank(refresh: Boolean) {
        //判断是否有效的seriesId
        if (seriesId.isBlank()) {
            return
        }
        // A refresh always restarts; a plain reload is skipped while one is still active.
        if (!refresh && loadJob?.isActive == true) {
            return
        }
        if (refresh) {
            // Cancelling means a stale load cannot overwrite the newer result.
            loadJob?.cancel()
        }
        val userId = SeriesRewardRankActivity.getUserId()
        // Recorded before the coroutine runs, so onResume compares against the account this load
        // was started for.
        lastUserId = userId
        //展示数据为空或者没有历史数据
        if (rewardBean == null) {
            // Keeps the existing list on screen during a reload; the placeholder appears only when
            // nothing is cached.
            rankAdapter.updateUsers(getString(R.string.series_reward_rank_empty), emptyList())
        }
        //加载榜单数据
        loadJob = lifecycleScope.launch {
            val loader = SeriesRewardLoader(this@SeriesRewardRankActivity, userId)
            userInfo = loader.loadUserInfo()
            // Keeps an open gift popup in step with the freshly loaded user info.
            rewardPopup?.updateUserInfo(userInfo)
            // A null result leaves the previous ranking and rewardBean unchanged.
            loader.loadRank(seriesId)?.let {
                rewardBean = it
                renderRank(this@SeriesRewardRankActivity, it)
            }
        }
    }

    companion object {
        private const val RANK_NONE = 0
        private fun renderRank(activity: SeriesRewardRankActivity, reward: SeriesRewardBean) {
            // A rank that is null or not above RANK_NONE is replaced by its 1-based list position.
            // For example, ranks [3, null, 0] become [3, 2, 3], and the stable sort gives [2, 3,
            // 3], with the two 3s keeping their list order.
            val rankUsers = reward.users.orEmpty().mapIndexed { index, user ->
                user.copy(rank = user.rank?.takeIf { it > RANK_NONE } ?: (index + 1))
            }.sortedWith(compareBy { it.rank })
            activity.rankAdapter.updateUsers(null, rankUsers)
            // The boolean from c_2.J for this reward and the current user id alone decides whether
            // the user's own row is shown.
            val isMineRanked = c_2.J(reward, getUserId())
            (activity.binding.f as LinearLayout).visibility = if (isMineRanked) View.VISIBLE else View.GONE
            if ((activity.binding.f as LinearLayout).visibility == View.VISIBLE) {
                // Without a mine entry, the row is built from a bean that holds only the user id,
                // with the rest filled in from userInfo.
                val mine = reward.mine ?: SeriesRewardUserBean(userId = getUserId())
                val mineNickname =
                    mine.nickname?.takeIf { it.isNotBlank() } ?: activity.userInfo?.nickname?.takeIf { it.isNotBlank() }
                    ?: activity.getString(R.string.series_reward_rank_unknown)
                val mineAvatar = mine.avatar?.takeIf { it.isNotBlank() } ?: activity.userInfo?.avatar
                // Only a null signature falls back to the profile; a blank one is kept as it is.
                val mineSignature = mine.signature ?: activity.userInfo?.signature
                val finalMine = mine.copy(nickname = mineNickname, avatar = mineAvatar, signature = mineSignature)
                RankViewHelper.bindRankItem(
                    activity.binding.e as LinearLayout,
                    finalMine,
                    isMe = true
                )
            }
        }

        private fun getUserId(): String {
            // Logged-out users get "", which every caller treats as having no account.
            return if (LoginManager.isLoggedIn()) AppUtils.getString("useId") else ""
        }
    }
}
