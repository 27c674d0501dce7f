/*
 * Dispatches the creator center's data callbacks to CreatorCenterActivity, with the constructor id
 * choosing the expected data type and how it is handled. Id 1 rebuilds the scope tabs from a scope
 * list, picks a scope that has both times and calls loadRevenue, while id 2 stores a revenue page
 * and advances revenuePageNum. Id 4 fills the profile and starts loadOrders once the first
 * non-blank userId arrives, and any id not listed stores an order page.
 * CreatorCenterScrollListener reads the loading flag, the isFirstPage flag and the page counters
 * that are written here.
 */
package app.ui.callback

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util4.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class CreatorCenterDataHandler(val activity: CreatorCenterActivity, val id: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    /**
     * Each branch casts data unchecked, so a value of the wrong type, or null, throws instead of
     * being ignored.
     */
    override fun invoke(data: Any?) {
        when (id) {
            0 -> {
                (data as RevenueDataBean).also {
                    activity.revenueBinding.priceView.text = it.todayRevenue
                    (activity.revenueBinding.valueView as TextView).setText(it.yesterdayRevenue)
                    (activity.revenueBinding.scrollContainer as TextView).text = it.totalRevenue
                }
            }

            1 -> {
                (data as List<CreatorDataScopeBean>).also {
                    activity.dataScopes = it
                    // The old tabs and tabViews are cleared before rebuilding, so a repeated scope
                    // list adds no duplicate tabs and tabViews stays index-aligned with
                    // dataScopes.
                    activity.revenueBinding.containerView.findViewById<LinearLayout>(R.id.ccr_tabs).removeAllViews()
                    activity.tabViews.clear()

                    val padH = activity.resources.getDimensionPixelSize(R.dimen.dp_14)
                    val padV = activity.resources.getDimensionPixelSize(R.dimen.dp_14)
                    it.forEachIndexed { index, scope ->
                        val tabText = scope.name.orEmpty()
                        val tabView = TextView(activity).apply {
                            text = tabText
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_18))
                            setPadding(padH, padV, padH, padV)
                            // The tab's index goes to IndexedClickListener, and it matches the
                            // tab's position in both dataScopes and tabViews.
                            setOnClickListener(IndexedClickListener(index, 0, activity))
                        }
                        activity.revenueBinding.containerView.findViewById<LinearLayout>(R.id.ccr_tabs).addView(tabView)
                        activity.tabViews.add(tabView)
                    }

                    if (activity.dataScopes.isNotEmpty()) {
                        // A selection left over from a longer list restarts at 0; for example,
                        // selectedIndex 4 with a new list of 3 scopes starts the scan at 0.
                        if (activity.selectedIndex >= activity.dataScopes.size) {
                            activity.selectedIndex = 0
                        }
                        // Skip scopes that have no usable time range
                        while (activity.selectedIndex < activity.dataScopes.size) {
                            val scope = activity.dataScopes[activity.selectedIndex]
                            val start = scope.startTime.orEmpty().trim()
                            val end = scope.endTime.orEmpty().trim()
                            if (start.isNotBlank() && end.isNotBlank()) break
                            activity.selectedIndex++
                        }
                        // No scope from the selection onward had both times, so the search restarts
                        // from tab 0. Only when no scope has both times does tab 0 show an empty list
                        // instead of loading revenue. For scopes [blank,
                        // blank, valid] starting at 0, the scan stops at 2 and loads instead.
                        if (activity.selectedIndex >= activity.dataScopes.size) {
                            activity.selectedIndex = activity.dataScopes.indexOfFirst { s ->
                                s.startTime.orEmpty().isNotBlank() && s.endTime.orEmpty().isNotBlank()
                            }
                        }
                        // indexOfFirst gives -1 when no scope has both times, which is the only
                        // way selectedIndex becomes negative here.
                        if (activity.selectedIndex < 0) {
                            activity.selectedIndex = 0
                            activity.revenueAdapter.setItems(emptyList<Any>())
                            activity.updateTabViews()
                        } else {
                            activity.updateTabViews()
                            activity.loadRevenue(refresh = true)
                        }
                    } else {
                        // With no scopes, only the revenue list is cleared, and selectedIndex
                        // keeps its old value.
                        activity.revenueAdapter.setItems(emptyList<Any>())
                    }
                }
            }

            2 -> {
                // Clearing loading first lets the scroll listener ask for the next page once this
                // one is in place.
                activity.loading = false
                (data as BasePageResponse<*>).also {
                    val list = it.rows
                    if (activity.revenuePageNum == 1) activity.revenueAdapter.setItems(list) else activity.revenueAdapter.addItems(list)
                    // The scroll listener pages only while this is true, and that takes a full
                    // page; with revenuePageSize 20, a page of 20 rows keeps paging and a page of
                    // 7 rows ends it.
                    activity.isFirstPage = list.size >= activity.revenuePageSize
                    activity.revenuePageNum++
                }
            }

            3 -> {
                // Only the flag is cleared here, and both the list and revenuePageNum stay as they
                // were.
                activity.loading = false
            }

            4 -> {
                (data as UserInfoBean).also {
                    // firstTime is read before userId is overwritten, so orders load once, on the
                    // first response with a non-blank id, and later profile refreshes only update
                    // the views.
                    val firstTime = activity.userId.isBlank()
                    activity.userId = it.userId.orEmpty()
                    activity.binding.firstTextView.text = it.nickname
                    ImageLoader.loadDefaultCover(activity, activity.binding.badgeView, it.avatar)
                    activity.binding.secondTextView.text = it.fansCount.toString()
                    activity.binding.thirdTextView.text = it.playNumCount.toString()
                    activity.binding.firstField.text = it.workNum.toString()
                    activity.binding.secondField.text = it.commentNumCount.toString()
                    val dealNum = it.commissionBalance.orEmpty().trim()
                    val incomeNum = dealNum
                    // A missing or whitespace-only balance shows as "0", because "  " trims to
                    // empty and falls back.
                    activity.revenueBinding.subtitleView.text = incomeNum.ifEmpty { "0" }
                    (activity.revenueBinding.statusView as TextView).text = incomeNum.ifEmpty { "0" }
                    (activity.revenueBinding.toolbarView as TextView).text = "0"
                    if (firstTime && activity.userId.isNotBlank()) {
                        activity.loadOrders(refresh = true)
                    }
                }
            }

            else -> {
                (data as BasePageResponse<*>).also {
                    // When the tab is not selected, the page is dropped before the refresh
                    // indicator is stopped, and orderPageNum does not advance.
                    if (!activity.tabSelected) return@also
                    (activity.binding.searchField as SwipeRefreshLayout).isRefreshing = false
                    val list = it.rows
                    if (activity.orderPageNum == 1) activity.orderAdapter.setItems(list) else activity.orderAdapter.addItems(list)
                    // A short page ends load-more; with orderPageSize 10, a page of 4 rows marks
                    // the end and a page of 10 rows allows another load.
                    if (list.size < activity.orderPageSize) {
                        CheckableLoadMoreHelper.showLoadMoreEnd(activity.orderAdapter.loadMoreModule())
                    } else {
                        activity.orderAdapter.loadMoreModule().loadMoreComplete()
                    }
                    activity.orderPageNum++
                }
            }
        }

    }

}
