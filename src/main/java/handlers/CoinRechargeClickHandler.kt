package handlers

import android.content.Intent
import android.view.View
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinPackageBean
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Taps of the recharge screen: 0 closes it, 1 opens the coin transactions, 2 opens the payment
 * sheet for the selected package (the order it creates is then polled until it is settled).
 */
class CoinRechargeClickHandler(private val activity: CoinRechargeActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, CoinFlowDetailActivity::class.java))
            else -> {
                val adapter = activity.getAdapter()
                val selected = adapter.data.getOrNull(adapter.selectedPosition) as CoinPackageBean?
                if (selected == null) {
                    AppUtils.showToast(activity.getString(R.string.coin_recharge_pick_package))
                } else {
                    val dialog = CoinRechargePayDialog(activity, selected, activity.getViewModel())
                    dialog.onOrderCreated = { orderId -> activity.getViewModel().startPollingOrderStatus(orderId) }
                    dialog.show()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
