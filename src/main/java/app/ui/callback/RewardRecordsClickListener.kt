/*
 * Routes clicks on the creator reward records screen by an action code: back, three settle-status
 * filters, or toggling a popup that lists the creator's series. Opening the popup resets the
 * activity's paging state, seeds the list with an all-series option and stamps a new request
 * token. The scroll listener and the first load are both tied to that same token. The dismiss
 * listener and the activity's popupWindow field tie the popup's lifecycle back to the activity.
 */
package app.ui.callback

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CreatorRewardSeriesOption
import app.ui.adapter.OptionListAdapter
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import core.CallbackFactory

class RewardRecordsClickListener(private val activity: CreatorRewardRecordsActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            // Action 1 passes null, which clears the settle filter; actions 2 and 3 pass 0 and 1.
            1 -> activity.setSettleStatus(null)
            2 -> activity.setSettleStatus(0)
            3 -> activity.setSettleStatus(1)
            else -> {
                val pw = activity.popupWindow
                // A second tap on the trigger closes an open popup instead of opening another.
                if (pw != null && pw.isShowing) {
                    pw.dismiss()
                } else {
                    val useId = AppUtils.getString("useId").trim()
                    // Without a stored user ID the series list cannot be loaded, so only a toast
                    // is shown.
                    if (useId.isBlank()) {
                        AppUtils.showToast(activity.getString(R.string.series_need_login_author))
                    } else {
                        val popupView = activity.layoutInflater.inflate(R.layout.layout_popup_reward_series, null)
                        val rvSeries = popupView.findViewById<RecyclerView>(R.id.rv_popular_dramas)
                        rvSeries.layoutManager = LinearLayoutManager(activity)
                        activity.records.clear()
                        activity.records.add(CreatorRewardSeriesOption(null, activity.getString(R.string.reward_all_series)))
                        activity.userPageNum = 1
                        activity.loadCount = 0
                        activity.hasMore = false
                        // Any page load in progress is cancelled and the loading flag is reset, so
                        // paging starts over from page 1.
                        activity.userJob?.cancel(null)
                        activity.loading = false
                        // Incrementing the token lets responses to older requests be told apart.
                        // For example, token 3 replaces 2, and the scroll listener and the first
                        // load both carry 3.
                        val token = activity.currentUserRequest + 1
                        activity.currentUserRequest = token
                        val adapter = OptionListAdapter(CallbackFactory(activity, 2)).apply {
                            withContext(activity.records)
                        }
                        activity.filterAdapter = adapter
                        rvSeries.adapter = adapter
                        rvSeries.addOnScrollListener(RewardScrollListener(adapter, activity, useId, token))
                        val width = activity.resources.getDimensionPixelSize(R.dimen.popularPopupWidth)
                        val height = activity.resources.getDimensionPixelSize(R.dimen.popularPopupHeight)
                        val popupWindow = PopupWindow(popupView, width, height, true)
                        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        popupWindow.isOutsideTouchable = true
                        popupWindow.elevation = activity.resources.getDimension(R.dimen.popupElevation)
                        popupWindow.setOnDismissListener(CreatorRewardRecordsDismissListener(activity))
                        activity.popupWindow = popupWindow
                        // Rotates the indicator arrow while the popup is open.
                        activity.binding.imageView.rotation = 270f
                        popupWindow.showAsDropDown(activity.binding.containerView, 0, activity.resources.getDimensionPixelSize(R.dimen.popupElevation))
                        activity.loadUserList(token, useId)
                    }
                }
            }
        }
        // Click tracking runs for every action, including the dismiss and toast paths.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
