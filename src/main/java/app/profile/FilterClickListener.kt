/*
 * Runs the PurchaseFragment action picked by kind, either a forced refresh or a type filter where
 * the empty filter stands for all, then reports the click to SensorsDataAutoTrackHelper.
 */
package app.profile

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FilterClickListener(
    val owner: PurchaseFragment,
    val kind: Int,   // 0 = 强制刷新 / 1 = 全部 / 2 = manju / 3 = broadcast_drama
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {0 -> owner.refresh(true)
        1 -> owner.setFilter("")
        2 -> owner.setFilter("manju")
        else -> owner.setFilter("broadcast_drama")}
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
