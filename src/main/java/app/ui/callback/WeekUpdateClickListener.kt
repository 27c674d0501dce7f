/*
 * Click handler for the weekly update screen, where mode 0 closes it and any other mode reloads.
 * With a blank query date, the reload goes through the CreatorViewModel with two
 * ShopResultObserver callbacks. With a date set, it restarts paging for that date.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.request.CreatorViewModel
import app.request.FetchSuspend
import app.request.RequestScope
import app.request.ShopResultObserver

class WeekUpdateClickListener(
	private val activity: WeekUpdateActivity,
	private val mode: Int
) : android.view.View.OnClickListener {
	override fun onClick(view: View) {
		val activity = this.activity
		when (mode) {
			0 -> {
				activity.finish()
				SensorsDataAutoTrackHelper.trackViewOnClick(view)
			}
			else -> {
				if (activity.queryDate.isBlank()) {
					// no date selected yet: request through the view model
					val viewModel = activity.viewModelLazy.value as CreatorViewModel
					com.bumptech.glide.c_2.G(
						viewModel,
						FetchSuspend(1, null),
						ShopResultObserver(viewModel, 2),
						ShopResultObserver(viewModel, 3),
						RequestScope.Global
					)
				} else {
					// Paging goes back to page 1, and load more is switched on again before the
					// request, because an earlier page may have ended paging through loadMoreEnd.
					activity.pageNum = 1
					activity.getListAdapter().loadMoreModule.setEnableLoadMore(true)
					activity.requestPage()
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view)
			}
		}
	}
}
