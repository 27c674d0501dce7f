/*
 * Handles a tap in the inbox-type popup by dismissing it with a runnable that reports the choice,
 * then records the tap for analytics.
 */
package app.ui.popup

import android.view.View
import com.talvatro.tianju.ui.popup.CommentInboxTypePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CommentInboxTypeClickListener(val popup: CommentInboxTypePopup, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Every type other than 0 becomes runnable type 1, so any non-zero button reports true
        // once dismissal finishes.
        when (type) {
            0 -> popup.dismissWith(CommentInboxTypeCallbackRunnable(popup, 0))
            else -> popup.dismissWith(CommentInboxTypeCallbackRunnable(popup, 1))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
