/*
 * Routes one observed value to one activity update, picked by the kind fixed when the callback is
 * built, and casts the untyped data to whatever that kind expects. The callbacks share state
 * through fields on SeriesNewDetailsActivity. Kind 12 applies a series detail, sets
 * isPendingRefresh and requests the first comment page; kind 3 applies a comment page only while
 * that flag is set, then clears it. Kind 12 also clears isFirstLoad, so the fallback error branch
 * closes the screen only if no detail ever arrived. Kind 4 consumes the comment id left in
 * pendingText.
 */
package app.ui.callback

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.diskcache.CallbackDispatcher
import app.event.model.CommentLikeEvent
import app.lazy.ServiceLocator
import app.adapter.CommentUserAdapter
import analytics.Analytics
import app.util4.AppUtils
import app.util4.ImageLoader
import app.util4.SessionManager
import com.bumptech.glide.Glide
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.view.CircleImageView
import kotlin.math.roundToInt

// Observer callbacks of SeriesNewDetailsActivity; kind selects which data stream is handled.
class SeriesDetailsCallback(val activity: SeriesNewDetailsActivity, val kind: Int) : (Any?) -> Unit {
    /**
     * Each branch trusts that data has the type its kind implies; a mismatched value fails at the
     * cast.
     */
    override fun invoke(data: Any?) {
        when (kind) {
            0 -> activity.updateFollowState(data as Boolean)
            1 -> {
                // The follow result is tracked first. A logged-out user then has the follow state
                // forced back to false, and otherwise the whole series detail is requested again
                // for seriesId.
                val isSuccess = data as Int?
                Analytics.track("SeriesFollow", CallbackDispatcher(16, activity, isSuccess))
                if (!SessionManager.isLoggedIn()) {
                    activity.updateFollowState(false)
                } else {
                    activity.detailViewModel.loadSeriesDetail(activity.seriesId)
                }
            }

            2 -> {
                val balance = (data as UserInfoBean).coinsBalance
                // A null or blank balance is stored as "0", so "" or "  " both become "0". The
                // gold pay dialog only gets the value when one currently exists.
                activity.userBalance = balance?.takeIf { it.isNotBlank() } ?: "0"
                activity.goldPayDialog?.setCoins(activity.userBalance)
            }

            3 -> {
                val rows = data as BasePageResponse<CommentListBean>
                // Pages that arrive while the flag is off are dropped. Kind 12 raises the flag
                // just before asking for page 1, so only that response replaces commentList and
                // commentCount; the preview is redrawn only when tab 1 is selected.
                if (activity.isPendingRefresh) {
                    activity.isPendingRefresh = false
                    activity.commentList = rows.rows
                    activity.commentCount = rows.total
                    SeriesNewDetailsActivity.updateCommentCount(activity)
                    if (activity.selectedTab == 1) {
                        activity.showPreviewComments(activity.commentList)
                    }
                }
            }

            4 -> {
                val like = data as Int?
                val commentId = activity.pendingText
                // pendingText holds the id of the comment being liked. A blank id means no like is
                // in progress and the result is ignored. Clearing it afterwards stops a repeated
                // emission from being applied twice.
                if (commentId.isNotBlank()) {
                    SeriesNewDetailsActivity.updateCommentLike(activity, commentId, like!!)
                    // Builds a CommentLikeEvent from the same id and like value for the
                    // repository's commentLikeEvents.
                    ServiceLocator.getRepository().commentLikeEvents.l(CommentLikeEvent(commentId, like))
                    activity.pendingText = ""
                }
            }

            5 -> {
                val state = data as Boolean?
                if (activity.detailViewModel.detailLiveData.value == null) {
                    // Labels are updated from this state only while detailLiveData has no value
                    // yet.
                    activity.binding.seriesReward.updateLabels(state!!)
                }
            }
            6 -> {
            val bean = data as SeriesRewardBean
            val rankV = bean.rank
            // A null rank or a rank of zero or below shows the empty-rank text. A rank of 3
            // formats as the rank string with 3.
            val rankText = when {
                rankV == null -> activity.binding.seriesReward.context.getString(R.string.series_reward_rank_empty)
                rankV.toInt() > 0 -> activity.binding.seriesReward.context.getString(R.string.series_reward_rank_format, rankV.toInt())
                else -> activity.binding.seriesReward.context.getString(R.string.series_reward_rank_empty)
            }
            activity.binding.seriesReward.findViewById<TextView>(R.id.rewardRankView).text = rankText

            val users = bean.users ?: emptyList()
            val avatarFrame = activity.binding.seriesReward.findViewById<FrameLayout>(R.id.rewardAvatarLayout)
            // Each child's Glide request is cleared before the views are removed, so loads still
            // in flight don't target views that are no longer attached.
            avatarFrame.run {
                // Clear old Glide requests
                for (i in 0 until childCount) {
                    Glide.with(activity.binding.seriesReward.context).clear(getChildAt(i))
                }
                removeAllViews()
            }

            val density = activity.binding.seriesReward.resources.displayMetrics.density
            // At most three avatars are drawn, but the count text further down uses the full list
            // size. Five users therefore show three avatars and the number 5.
            val displayUsers = users.take(3)
            avatarFrame.visibility = View.VISIBLE
            // The first avatar takes 18dp and each further one adds 12dp, so neighbours overlap by
            // 6dp. With three users at density 2 the width is (18 + 24) * 2 = 84px; with none the
            // frame stays visible at width 0.
            avatarFrame.layoutParams.let { lp ->
                lp.width = if (displayUsers.isEmpty()) 0 else ((18 + 12 * (displayUsers.size - 1)) * density).toInt()
                avatarFrame.layoutParams = lp
            }

            displayUsers.forEachIndexed { index, user ->
                val avatarView = CircleImageView(activity.binding.seriesReward.context).apply {
                    setBorderColor(Color.WHITE)
                    setBorderWidth(0.5f * density)
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                val lpParams = FrameLayout.LayoutParams(
                    (18 * density).toInt(),
                    (18 * density).toInt()
                ).apply {
                    // The avatar at index 2 at density 2 starts at 48px and ends at 48 + 36 =
                    // 84px, which matches the frame width set above.
                    marginStart = (12 * index * density).toInt()
                }
                avatarFrame.addView(avatarView, lpParams)
                ImageLoader.loadDefaultCover(activity.binding.seriesReward.context, avatarView, user.avatar)
            }

            val countView = activity.binding.seriesReward.findViewById<TextView>(R.id.rewardCountView)
            // With no users the text switches to the no-reward string instead of a count.
            countView.text = if (users.isEmpty()) {
                countView.context.getString(R.string.series_has_not_reward)
            } else {
                countView.context.getString(R.string.series_reward_people, users.size)
            }
            (countView.layoutParams as ConstraintLayout.LayoutParams).run {
                // The 4dp gap is only needed when avatars precede the text; an empty frame has
                // zero width.
                marginStart = if (users.isEmpty()) {
                    0
                } else {
                    (4 * density).toInt()
                }
                countView.layoutParams = this
            }
            // The reward block is shown only while tab 0 is selected.
            activity.binding.seriesReward.visibility = if (activity.selectedTab == 0) View.VISIBLE else View.GONE
            }

            7 -> {
                activity.detailViewModel.loadEpisodes(activity.seriesId)
            }
            8 -> {
                activity.refreshAll()
            }

            9 -> {
                activity.refreshAll()
            }

            10 -> {
                val (commentId, like) = data as CommentLikeEvent
                SeriesNewDetailsActivity.updateCommentLike(activity, commentId, like)
            }
            11 -> {
                val rows = data as BasePageResponse<SeriesListBean>
                activity.likeAdapter.setList(rows.rows)
            }
            12 -> {
                // Clearing isFirstLoad means later errors reaching the fallback branch no longer
                // close the activity.
                val details = data as SeriesDetails
                activity.isFirstLoad = false
                val details2 = details

                // Detail-view tracking runs only while isReviewLoaded is false and then sets it,
                // so further detail loads skip it unless the flag is reset.
                if (!activity.isReviewLoaded) {
                    activity.isReviewLoaded = true
                    Analytics.track("SeriesDetailView", CallbackDispatcher(17, activity, details2))
                }
                val details1 = details2

                details1.let {
                    // A blank series type falls back to "manju".
                    activity.seriesType = it.seriesVo.type.ifBlank { "manju" }
                    activity.seriesImage = it.seriesVo.coverUrl
                    // Maps episodeId to episodeNumber; if an id appears twice, the later episode
                    // wins. The same map is handed to the comment adapter as replyCountByTarget.
                    activity.analyticsParams = details1.episodes.associate { episode ->
                        episode.episodeId to episode.episodeNumber
                    }
                    activity.commentAdapter.replyCountByTarget = activity.analyticsParams as Map<String, Int>
                    // This is true for every series type except "broadcast_drama".
                    activity.episodeAdapter.notBroadcastDrama =
                        activity.seriesType != "broadcast_drama"
                    activity.episodeAdapter.setList(details1.episodes)
                    activity.refreshAll()
                    ImageLoader.loadBlurCover(activity, activity.binding.ivBgBlur, details1.seriesVo.coverUrl)
                    ImageLoader.loadCoverWithPlaceholder(activity, activity.binding.ivImage, details1.seriesVo.coverUrl, 12)
                    activity.binding.footerView.text = details1.seriesVo.title
                    activity.binding.priceView.text = details1.seriesVo.description.orEmpty()

                    val hot = details1.seriesVo.heatValue
                    // Non-finite or non-positive heat shows as 0. Any other value is rounded and
                    // floored at 1: 0.3 rounds to 0 and becomes 1, while 2.5 rounds to 3.
                    val hotValue = if (hot.isInfinite() || hot.isNaN() || hot <= 0.0) {
                        0
                    } else {
                        hot.roundToInt().coerceAtLeast(1)
                    }
                    activity.binding.actionView.text = activity.getString(
                        R.string.placeholder_install_game_hot_value, CommentUserAdapter.formatCount(activity, hotValue)
                    )
                    activity.binding.countView.text = activity.getString(
                        R.string.placeholder_install_game_collect_count, CommentUserAdapter.formatCount(activity, details1.seriesVo.collectNum)
                    )
                    val status = details1.seriesVo.serializationStatus
                    val episodeCount = details1.seriesVo.episodeCount
                    // The latest episode is the highest episodeNumber in the list, or episodeCount
                    // when the list is empty.
                    val latest = details1.episodes.maxOfOrNull { episode ->
                        episode.episodeNumber
                    } ?: episodeCount
                    // A "completed" series shows only the total. Any other status shows progress,
                    // for example 12 of 40.
                    activity.binding.dateView.text =
                        if ("completed" == status) activity.getString(
                            R.string.format_series_episode_count,
                            episodeCount
                        )
                        else
                            activity.getString(
                                R.string.format_series_episode_progress,
                                latest,
                                episodeCount
                            )
                    activity.seriesName = details1.seriesVo.title
                    // Keeps the text before the first dot, so "9.90" becomes "9"; a price without
                    // a dot is kept whole.
                    activity.unitPrice = details1.seriesVo.price.split(".")[0]
                    val tags = details1.seriesVo.tags ?: emptyList()
                    activity.tagAdapter.setList(tags)
                    activity.binding.rvTag.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
                    // The count stays at 0 until the page requested below arrives through kind 3.
                    activity.commentCount = 0
                    SeriesNewDetailsActivity.updateCommentCount(activity)
                    // Without a seriesId no comment request is made, and an empty preview is shown
                    // instead.
                    if (activity.seriesId.isBlank()) {
                        activity.commentList = emptyList()
                        activity.showPreviewComments(activity.commentList)
                    } else {
                        // The flag must be raised before loadPageList, or kind 3 would drop the
                        // response.
                        activity.isPendingRefresh = true
                        activity.detailViewModel.loadPageList(
                            PageRequestParam(
                                pageSize = activity.pageSize,
                                pageNum = 1,
                                orderByColumn = "createTime",
                                seriesId = activity.seriesId
                            )
                        )
                    }
                    val creator = details1.creatorUserProfileVo
                    // When a creator profile is present, the seven author views are shown and
                    // filled. Without one, the same seven views are hidden.
                    creator?.let { creatorUser ->
                        activity.binding.tvAuthorTitle.visibility = View.VISIBLE
                        activity.binding.tvAuthorBg.visibility = View.VISIBLE
                        activity.binding.tvAuthor.visibility = View.VISIBLE
                        activity.binding.tvFansNum.visibility = View.VISIBLE
                        activity.binding.tvFans.visibility = View.VISIBLE
                        activity.binding.tvZuopin.visibility = View.VISIBLE
                        activity.binding.ivAuthorAvatar.visibility = View.VISIBLE
                        ImageLoader.loadDefaultCover(activity, activity.binding.ivAuthorAvatar, creatorUser.avatar)
                        activity.binding.tvAuthor.text = creatorUser.username
                        activity.binding.tvFansNum.text = creatorUser.fansCount.toString()
                        activity.creatorUserId = creatorUser.userId.orEmpty()
                    } ?: run {
                        activity.binding.tvAuthorTitle.visibility = View.GONE
                        activity.binding.tvAuthorBg.visibility = View.GONE
                        activity.binding.tvAuthor.visibility = View.GONE
                        activity.binding.tvFansNum.visibility = View.GONE
                        activity.binding.tvFans.visibility = View.GONE
                        activity.binding.tvZuopin.visibility = View.GONE
                        activity.binding.ivAuthorAvatar.visibility = View.GONE
                    }
                    // Both tasks are posted to the main looper, so they run after this method
                    // returns and the new texts are already set on the views.
                    activity.binding.priceView.post(SeriesDetailsTask(activity, 2))
                    activity.binding.contentLayout.post(SeriesDetailsTask(activity, 3))
                    // Related series, nine per page of the same type, are requested only the first
                    // time, guarded by isCollapsed.
                    if (!activity.isCollapsed) {
                        activity.isCollapsed = true
                        activity.detailViewModel.loadPagedSeries(
                            PageRequestParam(
                                pageSize = 9,
                                type = activity.seriesType,
                                seriesId = activity.seriesId
                            )
                        )
                    }
                }
            }

            else -> {
                // Any other kind carries an error message. A blank message is replaced by the
                // load-failed string, and the screen closes only if the first detail load has not
                // yet succeeded.
                val message = data as String
                if (activity.isFirstLoad) {
                    activity.isFirstLoad = false
                    AppUtils.showToast(message.ifBlank { activity.getString(R.string.load_failed) })
                    activity.finish()
                }
            }
        }
    }
}
