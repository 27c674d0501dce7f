/*
 * Turns one shared callback class into many small listeners. The constructor's integer kind picks
 * a branch of invoke. That branch casts the stored target and the incoming argument to the types
 * it needs, then works on them. Most branches return Unit, but kind 14 returns a Boolean and kind
 * 17 returns a new RankingFragment. Kind 17 puts a "url" argument into the fragment it builds, and
 * the fallback branch reads that argument back later to key its cache. If the target or argument
 * does not match what the kind expects, the casts throw ClassCastException.
 */
package app.callbacks

import android.content.Intent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.presenter.PresenterTask as PresenterErrorTask
import app.databinding.ItemBinding as ContactRowBinding
import app.requestpresenter.RequestPresenterTask as ControllerErrorTask
import app.profile.ChannelListFragment
import app.profile.DelayedListAction
import app.profile.RankingFragment
import app.profile.TabbedPagerFragment
import app.ui.SortingComparator
import app.ui.callback.ActionRunnable
import app.ui.callback.RankingHost
import app.util4.AppUtils
import app.util4.CoverCache
import app.util4.ImageLoader
import app.util4.SessionManager
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import kotlin.jvm.internal.Lambda

/**
 * Shared one-argument callback: [kind] selects the branch to run and
 * [target] is the object that branch captured.
 */
class ActionCallback(@JvmField val target: Any, @JvmField val kind: Int) : Lambda<Any>(1), Function1<Any?, Any> {

    /**
     * The no-argument form is bound to CoverCache with kind 9, but kind 9 never reads target: it
     * writes CoverCache.urlPaths directly.
     */
    constructor() : this(CoverCache, 9)

    /**
     * Each branch casts first and only then acts, so a wrong pairing fails before any view or
     * adapter is touched. Any kind outside 0–28, negatives included, falls through to the
     * RankingFragment branch at the end.
     */
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val target = (target) as android.widget.RemoteViews
            val arg = (arg) as android.graphics.Bitmap

            target.setImageViewBitmap(2131296758, arg)
            Unit
        }

        1 -> {
            val target = (target) as app.dispatch2.Particle
            // The argument is converted through Number, so Int, Float or Double animator values
            // are all accepted.
            val arg = ((arg) as Number).toFloat()

            target.animatedValue = arg
            Unit
        }

        2 -> {
            val target = (target) as com.talvatro.tianju.ui.view.likemotion.LikeMotionView
            val arg = ((arg) as Number).toFloat()

            target.progress = arg
            Unit
        }

        3 -> {
            val target = (target) as android.os.CancellationSignal

            target.cancel()
            Unit
        }

        4 -> {
            val target = (target) as app.presenter.Presenter
            val arg = (arg) as app.error.RequestException

            // The error is not handled on the calling thread; it is wrapped in a task and queued
            // on the presenter's own callback executor.
            target.callbackExecutor().execute(
                PresenterErrorTask(
                    target,
                    arg,
                    0
                )
            )
            Unit
        }

        5 -> {
            val target = (target) as app.requestpresenter.RequestPresenter
            val arg = (arg) as app.error.RequestException

            // Same hand-off as kind 4, but for RequestPresenter and its own task type.
            target.callbackExecutor().execute(
                ControllerErrorTask(
                    target,
                    arg,
                    0
                )
            )
            Unit
        }

        6 -> Unit // sets a flag of a minified library class (b6.h) that no file of the tree holds; nothing creates this kind

        7 -> {
            val target = (target) as BaseActivity
            val arg = ((arg) as Boolean)

            // The boolean is passed straight into the activity's mutableDarkMode holder.
            target.mutableDarkMode.update(arg)
            Unit
        }

        8 -> {
            val arg = ((arg) as Boolean)

            // When arg is true, target is cast to AppCompatActivity and passed on. When false, the
            // call takes no argument, so target is never read.
            if (arg) {
                com.bumptech.glide.e_2.a0(
                    target as androidx.appcompat.app.AppCompatActivity
                )
            } else {
                com.bumptech.glide.e_2.t()
            }
            Unit
        }

        9 -> {
            val arg = (arg) as String
            // The input must be tab-separated with at least three fields; anything shorter is
            // ignored, and fields after the third are dropped.
            val parts = arg.split('\t')
            if (parts.size >= 3) {
                val fromCover = parts[0]
                val title = parts[1].trim()
                // Characters not allowed in file names are replaced with underscores. For example,
                // "x\tA/B: c\tu" gives the key "x_A_B_ c" with the value "u".
                val safe = title.replace(Regex("[\\\\/:*?\"<>|]"), "_")
                val folder = "${fromCover}_$safe"
                val urlFull = parts[2]
                // A later line with the same cover and title overwrites the earlier URL under that
                // key.
                if (folder.isNotBlank() && urlFull.isNotBlank()) CoverCache.urlPaths[folder] = urlFull
            }
            Unit
        }

        10 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.BasePageResponse<Nothing>

            (target.binding.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
            val bList = arg.rows
            val tList = target.adapter
            // Page 1 replaces the list (a first load or a pull-to-refresh); any later page is
            // appended to the existing rows.
            if (target.pageNum == 1) {
                tList.setList(bList)
            } else {
                tList.addData(bList)
            }
            // A short page marks the end of the data. With pageSize 20, a page of 20 rows lets
            // load-more continue, while a page of 7 rows ends it.
            if (bList.size < target.pageSize) {
                app.loadmore.adapter.CheckableLoadMoreHelper.loadMoreEnd(target.adapter.loadMoreModule)
            } else {
                target.adapter.loadMoreModule.loadMoreComplete()
            }
            // pageNum is advanced only after the rows are applied, so the next request asks for
            // the following page.
            target.pageNum++
            Unit
        }

        11 -> {
            val target = (target) as com.talvatro.tianju.network.bean.CoinRechargeOrderBean
            val arg = (arg) as MutableMap<String, Any?>

            // These four keys are written into the caller's map, overwriting any values it already
            // held under them.
            arg["order_no"] = target.orderNo
            arg["coin_amount"] = target.goldAmount
            arg["pay_amount"] = target.cashAmount
            arg["pay_method"] = target.payType
            Unit
        }

        12 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.ContactUsActivity
            val arg = (arg) as app.request.ConfigValue

            // Only these two config keys update a row; any other key is ignored.
            if (arg.key == "service_email") {
                (target.binding.rowEmail as ContactRowBinding).valueText.text =
                    arg.value
            } else if (arg.key == "service_qq") {
                (target.binding.rowQq as ContactRowBinding).valueText.text =
                    arg.value
            }
            Unit
        }

        13 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.CreatorApplicationBean?

            if (arg != null && arg.auditStatus == 2) {
                target.showRejectedState(arg.remark)
            } else {
                // 待审核和未申请都展示为待审核状态
                target.showPendingState()
            }
            Unit
        }

        14 -> {
            val target = (target) as kotlin.collections.Set<Any?>
            val arg = (arg) as com.talvatro.tianju.network.bean.SeriesListBean

            // Returns true for series whose id is not in the set, so it can act as a filter that
            // drops series already seen.
            target.contains(arg.seriesId).not()
        }

        15 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.DramaListActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.BasePageResponse<Nothing>

            target.dramaAdapter.setList(arg.rows)
            Unit
        }

        16 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.DramaMoreActivity
            val arg = (arg) as kotlin.collections.List<com.talvatro.tianju.network.bean.SeriesListBean>

            // A page is capped at 100 items before it reaches the adapter.
            val keepItem = arg.take(100)
            val tList = target.adapter
            if (target.currentPage == 1) {
                tList.setList(keepItem)
            } else {
                tList.addData(keepItem)
            }
            // Load-more continues only while currentPage is below 10 and the page was full. For
            // example, page 3 with 100 items continues, while page 10 ends whatever its size.
            if (target.currentPage < 10 && keepItem.size >= 100) {
                target.adapter.loadMoreModule.loadMoreComplete()
            } else {
                app.loadmore.adapter.CheckableLoadMoreHelper.loadMoreEnd(target.adapter.loadMoreModule)
            }
            // Only requestPage is set here, to currentPage + 1; currentPage itself is left
            // unchanged.
            target.requestPage = target.currentPage + 1
            Unit
        }

        17 -> {
            val target = (target) as kotlin.collections.List<com.talvatro.tianju.network.bean.SeriesRankinBean>
            val arg = ((arg) as Number).toInt()

            // An index outside the list throws. A ranking whose url is null gives "" instead.
            val rankingUrl = target.get(arg).url ?: ""

            val fragment = RankingFragment()
            val bundle = android.os.Bundle()
            bundle.putString("url", rankingUrl)
            fragment.arguments = bundle
            // The new fragment is returned rather than Unit, so the caller can use this callback
            // as a fragment factory per tab index.
            fragment
        }

        18 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.MainActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.BasePageResponse<Nothing>

            target.seriesAdapter.setList(arg.rows)
            Unit
        }

        19 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
            val arg = (arg) as kotlin.collections.List<com.talvatro.tianju.network.bean.SeriesListBean>

            // The columnId comparison decides which of the two adapters receives the list.
            val airingAdapter =
                if (target.columnId == "2048690223562387457") target.sectionAdapter else target.dramaAdapter
            airingAdapter.setList(arg)
            Unit
        }

        20 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.BasePageResponse<Nothing>

            (target.binding.f as SwipeRefreshLayout).setRefreshing(false)
            val bList = arg.rows
            val tList = target.adapter
            // Same paging rules as kind 10: page 1 replaces, a short page ends load-more, and
            // pageNum advances afterwards.
            if (target.pageNum == 1) {
                tList.setList(bList)
            } else {
                tList.addData(bList)
            }
            if (bList.size < target.pageSize) {
                app.loadmore.adapter.CheckableLoadMoreHelper.loadMoreEnd(target.adapter.loadMoreModule)
            } else {
                target.adapter.loadMoreModule.loadMoreComplete()
            }
            target.pageNum++
            Unit
        }

        21 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.ResetPasswordActivity
            val arg = (arg) as Boolean

            // On false nothing happens and the screen stays open. On true the activity reports
            // RESULT_OK and closes.
            if (arg) {
                AppUtils.showToast(
                    target.getString(2131887016)
                )
                target.setResult(android.app.Activity.RESULT_OK)
                target.finish()
            }
            Unit
        }

        22 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.SeriesDetailsActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.SeriesDetails

            target.adapter.setList(arg.episodes)
            Unit
        }

        23 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.SeriesDetails

            (target.binding.searchField as SwipeRefreshLayout).setRefreshing(false)
            val mapItem = arg.episodes
            // The sorted copy feeds the episodes field and the counts below, while mapItem keeps
            // the server order for the date scan.
            val keepItem = mapItem.sortedWith(SortingComparator(22))
            target.episodes = keepItem
            with(target.adapter) {
                this.imageUrl = arg.seriesVo.coverUrl ?: ""
                this.baseUrl = arg.seriesVo.seriesId
                this.fallbackUrl = arg.seriesVo.type
            }
            val u = arg.seriesVo
            target.binding.secondField.text = u.title
            ImageLoader.loadCover(
                target,
                target.binding.iconView,
                u.coverUrl,
                8
            )
            target.binding.secondTextView.text = if (u.serializationStatus == "ongoing") {
                target.getString(2131887179)
            } else {
                target.getString(2131887178)
            }
            // This counts over the unsorted list, but it holds the same elements as keepItem, so
            // it matches openCount.
            var playableCount = 0
            for (episode in arg.episodes) {
                if (episode.isAllowPlay) playableCount++
            }
            target.binding.thirdTextView.text = target.getString(
                2131887162,
                u.episodeCount,
                playableCount,
                target.getString(
                    if (u.billingMode == 1) {
                        2131887152
                    } else {
                        2131887151
                    }
                )
            )
            // Blank dates are skipped, and the latest one is found by string comparison, which
            // matches time order only while every value shares the same zero-padded pattern.
            var lastDate = (mapItem
                .mapNotNull { it.releaseDate.trim().takeIf { date -> date.isNotEmpty() } })
                .maxOrNull()
            // 最后上新日期格式化为 yyyy-MM-dd
            if (lastDate != null) {
                // A value in the expected pattern loses its time part. A parse failure or
                // exception falls back to the first 10 characters.
                lastDate = try {
                    val sdf = java.text.SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        java.util.Locale.getDefault()
                    )
                    val sdfOut = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                    val date = sdf.parse(lastDate)
                    if (date != null) sdfOut.format(date) else lastDate.take(10)
                } catch (e: Exception) {
                    lastDate.take(10)
                }
            }
            // If no episode has a release date, the field is cleared instead of showing a label.
            target.binding.firstField.text = if (!lastDate.isNullOrBlank()) {
                target.getString(
                    2131887161,
                    lastDate
                )
            } else ""
            var _size = keepItem.size
            var openCount = 0
            for (episode in keepItem) if (episode.isAllowPlay) openCount++
            val closeCount = _size - openCount
            target.binding.titleView.text = target.getString(
                2131887181, target.getString(2131887180), _size
            )
            target.binding.firstTextView.text = target.getString(
                2131887181, target.getString(2131887190), openCount
            )
            target.binding.subtitleView.text = target.getString(2131887181, target.getString(2131887189), closeCount)

            // The filter runs only after the episodes field and the adapter settings have been
            // refreshed, so it works on the new data.
            target.applyFilter()
            val root = target.binding.footerLayout as CoordinatorLayout
            // Posting queues the runnable on the view's message queue, so it runs after this
            // callback returns and after pending layout work.
            root.post(ActionRunnable(target, 3))
            Unit
        }

        24 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.SeriesRewardRankingBean
            // A blank seriesId opens nothing.
            if (arg.seriesId.isNotBlank()) {
                target.startActivity(
                    Intent(target, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", arg.seriesId)
                )
            }
            Unit
        }

        25 -> {
            val target = (target) as com.talvatro.tianju.ui.activity.TradeOrderListActivity
            val arg = (arg) as com.talvatro.tianju.network.bean.BasePageResponse<Nothing>

            target.binding.refreshLayout.setRefreshing(false)
            val bList = arg.rows
            val tList = target.orderAdapter
            // Same paging rules as kind 10, applied to orderAdapter.
            if (target.pageNum == 1) {
                tList.setList(bList)
            } else {
                tList.addData(bList)
            }
            if (bList.size < target.pageSize) {
                app.loadmore.adapter.CheckableLoadMoreHelper.loadMoreEnd(target.orderAdapter.loadMoreModule)
            } else {
                target.orderAdapter.loadMoreModule.loadMoreComplete()
            }
            target.pageNum++
            Unit
        }

        26 -> {
            // Logged-out users skip the reload entirely.
            if (SessionManager.isLoggedIn()) {
                // The as? cast yields null when tab 0 is not a ChannelListFragment, and then no
                // load is requested.
                val rf = (target as TabbedPagerFragment).getTabFragment(0) as? ChannelListFragment
                rf?.requestLoad(true, false)
            }
            Unit
        }

        27 -> {
            val target = (target) as com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
            val arg = (arg) as Boolean

            // While arg is true, vertical scrolling is off and item clicks are suppressed.
            target.setVerticalScrollEnabled(!arg)
            if (arg) {
                target.setSuppressItemClick(true)
            } else {
                // Clearing is deferred through a posted action rather than done at once.
                target.post(DelayedListAction(target, 0))
            }
            Unit
        }

        28 -> {
            val target = (target) as app.profile.PurchaseFragment
            // The flag is always set. The refresh runs now only if the fragment is resumed;
            // otherwise the flag stays set for later.
            target.reloadPending = true
            if (target.isResumed) target.refresh(true)
            Unit
        }

        else -> run {
            val target = (target) as RankingFragment
            val arg = (arg) as List<com.talvatro.tianju.network.bean.SeriesListBean>

            // 更新适配器数据
            target.seriesRankBadgeAdapter.setList(arg)
            val pager = target.hostActivity()
            if (pager is RankingHost) {
                // This is the "url" argument that kind 17 stored when it built this fragment, or
                // "" when it is missing.
                val tabUrl = target.arguments?.getString("url") ?: ""
                val rankerActivity = pager as HomePhbActivity
                // 缓存该 tab 的首项；若该 tab 为当前 tab，同步刷新头部
                val firstItem = arg.firstOrNull()
                // An empty result neither updates the cache nor touches the header.
                if (firstItem != null) {
                    rankerActivity.tabCache[HomePhbActivity.removeTrailingSlash(tabUrl)] = firstItem
                    // Trailing slashes are removed from both sides, so "x/" and "x" count as the
                    // same tab. The header is rebound only when this tab is the one currently
                    // shown.
                    if (HomePhbActivity.removeTrailingSlash(tabUrl) == HomePhbActivity.removeTrailingSlash(rankerActivity.searchText)) {
                        rankerActivity.bindSeries(firstItem)
                    }
                }
            }
            Unit
        }
    }
}
