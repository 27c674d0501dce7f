/*
 * Routes clicks on the coin flow detail screen by action: 0 closes it, 1 reloads data, 2 selects
 * INCOME, and every other value selects CONSUME.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 金币流水详情页点击事件分发。
 * 0=返回退出，1=刷新数据，2=切换收入tab，默认=切换支出tab。
 */
class CoinFlowClickListener(
    val activity: CoinFlowDetailActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.finish()
            1 -> activity.loadData(true)
            2 -> activity.setTransactionType("INCOME")
            else -> activity.setTransactionType("CONSUME")
        }
        // Click tracking runs after every branch, including after finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
