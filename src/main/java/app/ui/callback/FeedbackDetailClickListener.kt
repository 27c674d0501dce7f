/*
 * Click handler for the feedback detail screen. Mode 0 closes the activity; any other mode opens a
 * reply popup for the activity's feedback id. Both paths report the click to the analytics helper
 * after acting.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FeedbackDetailClickListener(
	private val activity: FeedbackDetailActivity,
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
				val activity2 = this.activity
				// A null feedbackId becomes an empty string, and the popup's supplier is built
				// with mode 2.
				XPopup.Builder(activity2).asCustom(FeedbackReplyPopup(activity2, (activity2.feedbackId)
					.orEmpty(), FeedbackDetailSupplier(activity2, 2))).show()
				SensorsDataAutoTrackHelper.trackViewOnClick(view)
			}
		}
	}
}
