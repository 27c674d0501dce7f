/*
 * Serves four screens with one listener class. activity is untyped and is cast according to kind,
 * so pairing a kind with the wrong object throws. position is the item index fixed when the
 * listener is created. Kinds 0, 2 and the default check the index against their backing list and
 * skip the work when that item is already selected. Kind 1 passes the index on unchecked.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.AppUtils

/**
 * 带位置参数的点击监听器，按 [kind] 把点击的位置交给对应页面或弹窗的选择逻辑。
 */
class IndexedClickListener(
    val position: Int,
    val kind: Int,
    val activity: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val at = activity as CreatorCenterActivity
                // An out-of-range position is ignored without feedback.
                if (position >= 0 && position < at.dataScopes.size) {
                    val bean = at.dataScopes[position]
                    val startTime = (bean.startTime ?: "").trim()
                    val endTime = (bean.endTime ?: "").trim()
                    // Both bounds must be non-blank after trimming; otherwise a toast is shown and
                    // the selection does not change.
                    if (startTime.isNotBlank() && endTime.isNotBlank()) {
                        if (at.selectedIndex != position) {
                            // The index is stored before updateTabViews and loadRevenue run, so
                            // both of them read the new scope.
                            at.selectedIndex = position
                            at.updateTabViews()
                            at.loadRevenue(true)
                        }
                    } else {
                        // 时间范围不完整时只给出提示
                        AppUtils.showToast(at.getString(2131886724))
                    }
                }
            }
            // Tabs are offset by one, so position 0 selects tab 1.
            1 -> (activity as MyRewardActivity).selectTab(position + 1)
            2 -> {
                val at = activity as SeriesDataDetailActivity
                // Reselecting the current scope, or an index outside dateScopes, causes no reload.
                if (at.selectedScopeIndex != position && position >= 0 && position < at.dateScopes.size) {
                    at.selectedScopeIndex = position
                    at.updateDateScopeViews()
                    at.loadData()
                }
            }
            else -> {
                val dialog = activity as CoinRechargePayDialog
                // The index is checked against channelGroups, and reselecting the current tab does
                // nothing.
                if (position >= 0 && position < dialog.channelGroups.size && dialog.selectedTab != position) {
                    dialog.selectedTab = position
                    dialog.updateTabStyles()
                    dialog.selectTab(position)
                }
            }
        }
        // Tracked on every click, including ones that were ignored.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
