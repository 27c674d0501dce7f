/*
 * Routes a tap on a list row to the screen, fragment or dialog that owns that list, choosing the
 * branch by the integer kind given at construction. The class is itself a function of adapter,
 * tapped view and position, so one instance can be passed wherever a click callback of that shape
 * is expected. Each branch casts the held LifecycleOwner to one specific host type and reads that
 * host's own adapter, so kind and target must be paired correctly or the cast throws
 * ClassCastException. Branches start an activity with series or episode extras, toggle selection
 * state and refresh the adapter, or open comment actions. Any kind outside 0 to 28 falls through
 * to the timer dialog branch.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import app.adapter.base.PagedAdapter
import app.comment.CommentPopupHelper
import app.data.db.SwitchLambda
import app.event.model.LimitBean
import app.home.UiActionLambda
import app.player.EpisodePlayerLauncher
import com.lxj.xpopup.core.PopupInfo as PopupOptions
import app.util4.AppUtils
import app.util4.SessionManager
import app.profile.BaseListFragment
import app.profile.BingeListFragment
import app.profile.FansListFragment
import app.profile.PlayRecordsFragment
import app.profile.PurchaseFragment
import app.profile.RankingFragment
import app.profile.UserContentFragment
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.event.model.EpisodeDownloadEntity
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.SeriesLikeBean
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.MainActivity
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.talvatro.tianju.ui.popup.select
import com.talvatro.tianju.ui.popup.DramaEpisodeListDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Holds the host and the branch selector as read-only properties, so one instance takes the same
 * branch on every tap; callers create one instance per list with the kind that matches their own
 * class.
 */
class ListItemClickAction(
    val target: LifecycleOwner,
    val kind: Int
) : (PagedAdapter<*>, View, Int) -> Unit {

    /**
     * The adapter argument is not read by any branch. Position indexes the host's own adapter
     * list, and view is read only by kinds 13 and 14 to tell which child of the row was tapped.
     */
    override fun invoke(adapter: PagedAdapter<*>, view: View, position: Int) {
        when (kind) {
            0 -> {
                (target as AlbumSeriesListActivity).let { host ->
                    AlbumSeriesListActivity.REQUEST_CODE
                    // getOrNull turns a position outside the list into a silent no-op instead of
                    // an IndexOutOfBoundsException, and the player is asked to start the series at
                    // episode index 0.
                    host.adapter.items.getOrNull(position)?.let { series ->
                        EpisodePlayerActivity.DEFAULT_INDEX
                        host.startActivity(
                            EpisodePlayerLauncher.createIntent(
                                host,
                                series.seriesId,
                                0
                            )
                        )
                    }
                }
            }

            1 -> {
                (target as CoinRechargeActivity).let { host ->
                    CoinRechargeActivity.DEFAULT_VALUE
                    // The position is stored before notifyDataSetChanged so that every row rebinds
                    // against the new selection, which also clears the row selected before;
                    // notifying only the tapped row would redraw only that row.
                    host.getAdapter().selectedPosition = position
                    host.getAdapter().notifyDataSetChanged()
                }
            }

            2 -> {
                (target as CreatorCenterActivity).let { host ->
                    CreatorCenterActivity.DEFAULT_INT
                    (host.orderAdapter.items.getOrNull(position) as SeriesListBean?)?.let { series ->
                        host.startActivity(
                            Intent(host, SeriesDataDetailActivity::class.java)
                                .putExtra("series_id", series.seriesId)
                        )
                    }
                }
            }

            3 -> {
                (target as DramaDetailsActivity).let { host ->
                    DramaDetailsActivity.DEFAULT_INDEX
                    // The episode bean and its row position go to the host's playEpisode helper
                    // together, so the index handed on always matches the row that was tapped.
                    host.episodeAdapter.items.getOrNull(position)?.let { episode ->
                        DramaDetailsActivity.playEpisode(host, episode, position)
                    }
                }
            }

            4 -> {
                (target as DramaListActivity).let { host ->
                    DramaListActivity.DEFAULT_INDEX
                    // Direct indexing here, unlike the getOrNull branches, throws if position is
                    // outside the list, and the cast throws if the row is not a SeriesListBean.
                    val series = host.dramaAdapter.items[position] as SeriesListBean
                    host.startActivity(
                        Intent(host, DramaDetailsActivity::class.java)
                            .putExtra("seriesId", series.seriesId)
                    )
                }
            }

            5 -> {
                (target as DramaMoreActivity).let { host ->
                    DramaMoreActivity.DEFAULT_INDEX
                    (host.adapter.items.getOrNull(position) as SeriesListBean?)?.let { series ->
                        EpisodePlayerActivity.DEFAULT_INDEX
                        host.startActivity(
                            EpisodePlayerLauncher.createIntent(
                                host,
                                series.seriesId,
                                0
                            )
                        )
                    }
                }
            }

            6 -> {
                (target as FeedbackActivity).let { host ->
                    FeedbackActivity.DEFAULT_MODE
                    // Selection is exclusive by dictValue: the loop sets each type's flag to
                    // whether its dictValue equals the tapped one, so all others are cleared and
                    // rows sharing a dictValue are marked together.
                    val selected = host.typeAdapter.items[position] as FeedbackTypeBean
                    host.typeAdapter.items.forEach { item ->
                        (item as FeedbackTypeBean).selected = item.dictValue == selected.dictValue
                    }
                    host.typeAdapter.notifyDataSetChanged()
                    // The host keeps the tapped bean itself, whose flag the loop has just set to
                    // true, as its current choice.
                    host.selectedType = selected
                }
            }

            7 -> {
                (target as FilterActivity).let { host ->
                    FilterActivity.defaultValue
                    val series = host.getAdapter().items[position]
                    // Only the exact host type "manju" goes straight to the player at episode
                    // index 0; any other value opens the series details screen with the series id
                    // instead.
                    val intent = if (host.type == "manju") {
                        EpisodePlayerActivity.DEFAULT_INDEX
                        EpisodePlayerLauncher.createIntent(host, series.seriesId, 0)
                    } else {
                        Intent(host, SeriesNewDetailsActivity::class.java)
                            .putExtra("seriesId", series.seriesId)
                    }
                    host.startActivity(intent)
                }
            }

            8 -> {
                (target as HomePhbActivity).let { host ->
                    HomePhbActivity.defaultPosition
                    // Rank tabs are matched by name, so every row with the tapped name is marked
                    // and the rest are cleared; the pager is then moved to the same index without
                    // animation, so tab rows and pager pages must share positions.
                    val selected = host.adapter.items[position] as SeriesRankinBean
                    host.adapter.items.forEach { item ->
                        (item as SeriesRankinBean).selected = item.name == selected.name
                    }
                    host.adapter.notifyDataSetChanged()
                    (host.homeEpisodePhbLayoutBinding.g as ViewPager2).setCurrentItem(position, false)
                }
            }

            9 -> {
                (target as MainActivity).let { host ->
                    MainActivity.DEFAULT_INDEX
                    // The row must be a SeriesListBean and position must be in range, or the cast
                    // or the index throws before anything starts.
                    val title = host.seriesAdapter.items[position] as SeriesListBean
                    host.startActivity(
                        Intent(host, SeriesDetailsActivity::class.java)
                            .putExtra("seriesId", title.seriesId)
                    )
                }
            }

            // Rows whose userId is zero or below have no profile to open and are skipped.
            10 -> {
                (target as MyFollowingActivity).let { host ->
                    (host.adapter.items.getOrNull(position) as FollowerUserBean?)?.let { following ->
                        if (following.userId > 0L) {
                            // A profile opens only when the static MyFollowingActivity.userId
                            // still equals the user whose list the host loaded and a session
                            // exists; otherwise the tap does nothing.
                            if (MyFollowingActivity.userId == host.loadedUserId &&
                                SessionManager.isLoggedIn()
                            ) {
                                host.startActivity(
                                    Intent(host, UserInfoActivity::class.java)
                                        .putExtra("user_id", following.userId.toString())
                                )
                            }
                        }
                    }
                }
            }

            11 -> {
                (target as MyLikesActivity).let { host ->
                    host.adapter.items.getOrNull(position)?.let { item ->
                        if (MyLikesActivity.userId == host.loadedUserId &&
                            SessionManager.isLoggedIn()
                        ) {
                            // Unlike the blank checks below, this cast is unchecked, so a row of
                            // another type throws ClassCastException.
                            val like = item as SeriesLikeBean
                            val seriesId = like.seriesId?.takeIf { it.isNotBlank() }
                            val episodeId = like.episodeId?.takeIf { it.isNotBlank() }
                            // Both ids must be non-null and non-blank; a like missing either one
                            // is dropped without any message.
                            if (seriesId != null && episodeId != null) {
                                // A null or blank type on the row falls back to the host's
                                // likesType, so the list the host loaded decides the target
                                // screen.
                                val type = like.type
                                    ?.takeIf { it.isNotBlank() }
                                    ?: host.likesType
                                val intent = if (type == "broadcast_drama") {
                                    Intent(host, DramaDetailsActivity::class.java)
                                        .putExtra("seriesId", seriesId)
                                        .putExtra("episodeId", episodeId)
                                } else {
                                    // episodeNumber is 1-based while position is a 0-based index:
                                    // episode 4 gives position 3, and an episode number of 0 or
                                    // below is clamped to 0.
                                    Intent(host, EpisodePlayerActivity::class.java)
                                        .putExtra("seriesId", seriesId)
                                        .putExtra("resumeEpisodeId", episodeId)
                                        .putExtra("position", (like.episodeNumber - 1).coerceAtLeast(0))
                                        .putExtra("preferLastWatched", false)
                                }
                                host.startActivity(intent)
                            }
                        }
                    }
                }
            }

            12 -> {
                (target as PlayRecordActivity).let { host ->
                    PlayRecordActivity.ZERO
                    val item = host.adapter.items[position] as PlayRecordsBean
                    // In edit mode a tap only toggles the row and never navigates; the flag flips
                    // first so the add or remove below follows the new state.
                    if (host.editMode) {
                        item.selected = !item.selected
                        // The position string is passed as a payload, so the adapter can rebind
                        // only the changed part of the row.
                        host.adapter.notifyItemChanged(position, position.toString())
                        if (item.selected) {
                            // host.selected is kept in step with the flags: a row is added when it
                            // becomes selected and removed when it is cleared.
                            host.selected.add(item)
                        } else {
                            host.selected.remove(item)
                        }
                    } else {
                        // A null seriesId becomes an empty string, and an empty id makes the tap
                        // do nothing.
                        val seriesId = item.seriesId.orEmpty()
                        if (seriesId.isNotEmpty()) {
                            // A null or blank type on the record falls back to the host's
                            // recordType.
                            val type = item.type
                                ?.takeIf { it.isNotBlank() }
                                ?: host.recordType
                            val intent = if (type == "broadcast_drama") {
                                Intent(host, DramaDetailsActivity::class.java)
                                    .putExtra("seriesId", seriesId)
                                    .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                            } else {
                                // A record with lastEpisodeNumber 3 opens the player at position 2
                                // together with its lastEpisodeId and progress; a missing
                                // lastEpisodeId is sent as an empty string, and a number of 0 or
                                // below gives position 0.
                                Intent(host, EpisodePlayerActivity::class.java)
                                    .putExtra("seriesId", seriesId)
                                    .putExtra("position", (item.lastEpisodeNumber - 1).coerceAtLeast(0))
                                    .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                                    .putExtra("progress", item.progress)
                            }
                            host.startActivity(intent)
                        }
                    }
                }
            }

            13 -> {
                (target as SeriesCommentManageActivity).let { host ->
                    when (view.id) {
                        // The reply popup gets the trimmed comment id and nickname plus a callback
                        // that runs SwitchLambda built from this host and 19 each time the popup
                        // calls it.
                        R.id.tv_reply -> {
                            SeriesCommentManageActivity.DEFAULT_VALUE
                            (host.adapter.items.getOrNull(position) as CommentListBean?)?.let { comment ->
                                val popupInfo = PopupOptions()
                                val popup = CommentReplyPopup(
                                    host,
                                    comment.commentId.trim(),
                                    comment.nickname.trim(),
                                    { SwitchLambda(host, 19)() }
                                )
                                popup.popupInfo = popupInfo
                                popup.show()
                            }
                        }

                        R.id.tv_like_icon -> {
                            SeriesCommentManageActivity.DEFAULT_VALUE
                            (host.adapter.items.getOrNull(position) as CommentListBean?)?.let { comment ->
                                host.pendingCommentId = comment.commentId
                                // The comment id is set on the host before the request is sent, so
                                // it is already in place whenever the like result comes back.
                                host.viewModel.likeComment(comment.commentId)
                            }
                        }

                        // The creator id comes from the creator profile first, then from the
                        // series creator info, and is an empty string when neither is loaded.
                        R.id.iv_more -> {
                            SeriesCommentManageActivity.DEFAULT_VALUE
                            (host.adapter.items.getOrNull(position) as CommentListBean?)?.let { comment ->
                                val creatorId = host.seriesDetails
                                    ?.creatorUserProfileVo
                                    ?.userId
                                    ?: host.seriesDetails?.seriesVo?.createUserInfo?.userId
                                    ?: ""
                                CommentPopupHelper.showActions(
                                    host,
                                    comment,
                                    creatorId,
                                    null,
                                    UiActionLambda(host, 3)
                                )
                            }
                        }
                    }
                }
            }

            // Only like and more taps act here; a tap on any other child view, or on a position
            // outside the list, does nothing.
            14 -> {
                SeriesDataDetailActivity.DEFAULT_INDEX
                (target as SeriesDataDetailActivity).let { host ->
                    (host.commentAdapter.items.getOrNull(position) as CommentListBean?)?.let { comment ->
                        when (view.id) {
                            R.id.tv_like_icon -> {
                                // The comment id is kept on the host before the like request is
                                // sent, the same order kind 13 uses.
                                host.pendingKeyword = comment.commentId
                                host.viewModel.likeComment(comment.commentId)
                            }
                            R.id.iv_more -> {
                                // Same creator id lookup as in kind 13: creator profile first,
                                // then series creator info, else an empty string.
                                val creatorId = host.seriesDetails
                                    ?.creatorUserProfileVo
                                    ?.userId
                                    ?: host.seriesDetails?.seriesVo?.createUserInfo?.userId
                                    ?: ""
                                CommentPopupHelper.showActions(
                                    host,
                                    comment,
                                    creatorId,
                                    null,
                                    UiActionLambda(host, 4)
                                )
                            }
                        }
                    }
                }
            }

            15 -> {
                (target as SeriesDetailsActivity).let { host ->
                    SeriesDetailsActivity.DEFAULT_MODE
                    // Direct indexing and an unchecked cast: a position outside the list or a row
                    // that is not a SeriesEpisodeList throws.
                    val episode = host.adapter.items[position] as SeriesEpisodeList
                    // The stale AUIVideoEpisode copy of the player stays out of the build, so the
                    // episode opens in the player the app starts everywhere else.
                    val intent = Intent(
                        host,
                        EpisodePlayerActivity::class.java
                    )
                    // The series id comes from the host and the video id from the row; position is
                    // the row index itself, with no 1-based conversion.
                    host.startActivity(
                        intent
                            .putExtra("seriesId", host.seriesId)
                            .putExtra("videoId", episode.videoId)
                            .putExtra("position", position)
                    )
                }
            }

            16 -> {
                (target as SeriesDownloadEpisodeActivity).let { host ->
                    SeriesDownloadEpisodeActivity.DEFAULT_FLAG
                    (host.adapter.items.getOrNull(position) as EpisodeDownloadEntity?)?.let { episode ->
                        val episodeId = episode.episodeId
                        // In edit mode a tap toggles the episode id in the adapter's selectedKeys
                        // and redraws only that row, so rows sharing an episode id share one
                        // selection state.
                        if (host.editMode) {
                            if (host.adapter.selectedKeys.contains(episodeId)) {
                                host.adapter.selectedKeys.remove(episodeId)
                            } else {
                                host.adapter.selectedKeys.add(episodeId)
                            }
                            host.adapter.notifyItemChanged(position)
                        } else {
                            // The host's contentType, not the row, decides the target:
                            // "broadcast_drama" opens the drama details and anything else opens
                            // the player at the 0-based index of episodeNumber.
                            val intent = if (host.contentType == "broadcast_drama") {
                                Intent(host, DramaDetailsActivity::class.java)
                                    .putExtra("seriesId", host.seriesId)
                            } else {
                                Intent(host, EpisodePlayerActivity::class.java)
                                    .putExtra("seriesId", host.seriesId)
                                    .putExtra("position", (episode.episodeNumber - 1).coerceAtLeast(0))
                            }
                            // episodeId is added to whichever intent was built, so both targets
                            // receive it.
                            host.startActivity(intent.putExtra("episodeId", episodeId))
                        }
                    }
                }
            }

            17 -> {
                // Every tap in this list only shows the not-supported toast; position and view are
                // ignored.
                AppUtils.showToast(
                    (target as SeriesEpisodeManageActivity).getString(R.string.not_supported_operation)
                )
            }

            18 -> {
                (target as WatchHistoryActivity).let { host ->
                    host.historyAdapter.items.getOrNull(position)?.let { item ->
                        val watchItem = item as PlayRecordsBean
                        // Navigation needs the user id from WatchHistoryActivity.getUserId to
                        // still equal lastUserId and a live session; otherwise the tap is ignored.
                        if (WatchHistoryActivity.getUserId() == host.lastUserId &&
                            SessionManager.isLoggedIn()
                        ) {
                            // A null or blank seriesId drops the tap.
                            val seriesId = watchItem.seriesId?.takeIf { it.isNotBlank() }
                            if (seriesId != null) {
                                val lastEpisodeId = watchItem.lastEpisodeId
                                // A null or blank type on the record falls back to the host's
                                // currentType.
                                val type = watchItem.type
                                    ?.takeIf { it.isNotBlank() }
                                    ?: host.currentType
                                val intent = if (type == "broadcast_drama") {
                                    Intent(host, DramaDetailsActivity::class.java)
                                        .putExtra("seriesId", seriesId)
                                        .putExtra("episodeId", lastEpisodeId.orEmpty())
                                } else {
                                    // With lastEpisodeNumber 5 the player gets position 4 together
                                    // with the saved episode id and progress; a missing episode id
                                    // is sent as an empty string.
                                    Intent(host, EpisodePlayerActivity::class.java)
                                        .putExtra("seriesId", seriesId)
                                        .putExtra(
                                            "position",
                                            (watchItem.lastEpisodeNumber - 1).coerceAtLeast(0)
                                        )
                                        .putExtra("episodeId", lastEpisodeId.orEmpty())
                                        .putExtra("progress", watchItem.progress)
                                }
                                host.startActivity(intent)
                            }
                        }
                    }
                }
            }

            // The fragment starts activities through its baseActivity as the Intent context, and
            // this branch has no type check, so every open goes to the player.
            19 -> {
                (target as PlayRecordsFragment).let { host ->
                    val item = host.adapter.items[position] as PlayRecordsBean
                    // In select mode the tap only toggles the record, redraws it with the position
                    // string as payload, and adds it to or removes it from selectedItems to match
                    // the new flag.
                    if (host.selectMode) {
                        item.selected = !item.selected
                        host.adapter.notifyItemChanged(position, position.toString())
                        if (item.selected) {
                            host.selectedItems.add(item)
                        } else {
                            host.selectedItems.remove(item)
                        }
                    } else {
                        // A null seriesId becomes an empty string and the tap does nothing;
                        // otherwise the 1-based lastEpisodeNumber becomes a 0-based position
                        // clamped at 0.
                        val seriesId = item.seriesId.orEmpty()
                        if (seriesId.isNotEmpty()) {
                            host.startActivity(
                                Intent(host.baseActivity, EpisodePlayerActivity::class.java)
                                    .putExtra("seriesId", seriesId)
                                    .putExtra(
                                        "position",
                                        (item.lastEpisodeNumber - 1).coerceAtLeast(0)
                                    )
                                    .putExtra("episodeId", item.lastEpisodeId.orEmpty())
                                    .putExtra("progress", item.progress)
                            )
                        }
                    }
                }
            }

            // The fragment's own openEpisode handles the whole tap with the row position.
            20 -> {
                (target as BaseListFragment).openEpisode(position)
            }

            21 -> {
                (target as BingeListFragment).let { host ->
                    (host.adapter.items.getOrNull(position) as SeriesListBean?)?.let { series ->
                        val seriesId = series.seriesId.takeIf { it.isNotBlank() }
                        // Navigation needs a non-blank series id and the fragment's lastUseId to
                        // still equal the useId read through AppUtils.getString2; otherwise
                        // nothing happens.
                        if (seriesId != null &&
                            host.lastUseId == AppUtils.getString2("useId")
                        ) {
                            host.startActivity(
                                Intent(host.baseActivity, SeriesNewDetailsActivity::class.java)
                                    .putExtra("seriesId", seriesId)
                            )
                            // When logged in, the update mark is cleared in two places: host.items
                            // is rebuilt with a copy carrying hasUpdate false for every row of
                            // this series, and the adapter row is replaced by its own copy.
                            if (SessionManager.isLoggedIn()) {
                                host.items = host.items.map { item ->
                                    if (item is SeriesListBean && item.seriesId == seriesId) {
                                        item.copy(hasUpdate = false)
                                    } else {
                                        item
                                    }
                                }
                                val localItem = series.copy(hasUpdate = false)
                                // The size check stops the direct set from throwing if the adapter
                                // list is shorter than position.
                                if (position < host.adapter.items.size) {
                                    host.adapter.items[position] = localItem
                                    // a header row shifts the adapter position by one
                                    host.adapter.notifyItemChanged(
                                        (if (host.adapter.hasHeaderLayout()) 1 else 0) + position
                                    )
                                }
                            }
                        }
                    }
                }
            }

            22 -> {
                (target as FansListFragment).let { host ->
                    (host.adapter.items.getOrNull(position) as FollowerUserBean?)?.let { fan ->
                        if (fan.userId > 0L) {
                            // Fans with a userId of zero or below are skipped; the id travels to
                            // the profile screen as a string.
                            host.startActivity(
                                Intent(host.baseActivity, UserInfoActivity::class.java)
                                    .putExtra("user_id", fan.userId.toString())
                            )
                        }
                    }
                }
            }

            23 -> {
                (target as PurchaseFragment).let { host ->
                    host.adapter.items.getOrNull(position)?.let { series ->
                        val seriesId = series.seriesId.takeIf { it.isNotBlank() }
                        // Navigation needs a non-blank series id and the fragment's currentUseId
                        // to still equal PurchaseFragment.getUseId.
                        if (seriesId != null &&
                            host.currentUseId == PurchaseFragment.getUseId()
                        ) {
                            host.startActivity(
                                Intent(host.baseActivity, SeriesNewDetailsActivity::class.java)
                                    .putExtra("seriesId", seriesId)
                            )
                        }
                    }
                }
            }

            24 -> {
                (target as RankingFragment).let { host ->
                    (host.seriesRankBadgeAdapter.items.getOrNull(position) as SeriesListBean?)?.let { series ->
                        val intent = if (series.type == "manju") {
                            EpisodePlayerActivity.DEFAULT_INDEX
                            // Here the row's own type decides, unlike kind 7 which checks the
                            // host: "manju" rows play from episode index 0, and all others open
                            // the drama details.
                            EpisodePlayerLauncher.createIntent(host.baseActivity, series.seriesId, 0)
                        } else {
                            Intent(host.baseActivity, DramaDetailsActivity::class.java)
                                .putExtra("seriesId", series.seriesId)
                        }
                        host.startActivity(intent)
                    }
                }
            }

            25 -> {
                (target as UserContentFragment).let { host ->
                    host.adapter.items.getOrNull(position)?.let { series ->
                        host.startActivity(
                            Intent(host.baseActivity, SeriesNewDetailsActivity::class.java)
                                .putExtra("seriesId", series.seriesId)
                        )
                    }
                }
            }

            26 -> {
                (target as CoinRechargePayDialog).let { dialog ->
                    dialog.channelAdapter.selectedPosition = position
                    dialog.channelAdapter.notifyDataSetChanged()
                }
            }

            27 -> {
                (target as CommentReportDialog).let { dialog ->
                    val reasonAdapter = dialog.reasonAdapter
                    // The select extension on the reason adapter is called with the tapped
                    // position.
                    reasonAdapter.select(position)
                }
            }

            28 -> {
                (target as DramaEpisodeListDialog).let { dialog ->
                    dialog.episodeAdapter.items.getOrNull(position)?.let { episode ->
                        dialog.onEpisodeClick(episode, position)
                        // The dialog closes only after onEpisodeClick has received the episode and
                        // its position, and only when the row exists.
                        dialog.dismiss()
                    }
                }
            }

            else -> {
                (target as DramaTimerDialog).let { dialog ->
                    (dialog.timerListAdapter.items[position] as LimitBean).let { selected ->
                        dialog.itemClick(selected)
                        // A value of "-1" keeps the timer dialog open after itemClick; any other
                        // value closes it.
                        if (selected.value != "-1") {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
    }
}
