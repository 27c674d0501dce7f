/*
 * Click handler for CommentReceivedListActivity where caseIndex picks the action: 0 finishes the
 * activity, 1 either calls d() on the existing inbox-type popup or builds it and shows it below
 * the toolbar, and any other value reloads with loadData(true). The popup is built once and kept
 * in activity.typePopup, so later clicks reuse it. Every branch ends by reporting the click to
 * SensorsDataAutoTrackHelper.
 */
package app.ui.callback

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.popup.CommentInboxTypePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.data.db.SwitchLambda
import popup.PopupOptions
import com.lxj.xpopup.enums.PopupPosition

class CommentReceivedClickListener(
    val activity: CommentReceivedListActivity,
    val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                val defaultzero = CommentReceivedListActivity.DEFAULT_ZERO
                activity.finish()
            }
            1 -> {
                val defaultzero = CommentReceivedListActivity.DEFAULT_ZERO
                var commentinboxtypepopup = activity.typePopup
                // A non-null typePopup means the popup was already built, so only its d() is
                // called and no options are rebuilt.
                if (commentinboxtypepopup != null) {
                    commentinboxtypepopup.d()
                } else {
                    // The icon rotation is reset to 0 only on this first-build path.
                    activity.binding.iconView.rotation = 0.0f
                    // The popup gets the activity's current newestFirst flag, a
                    // CommentReceivedUpdater(activity, 1), and a lambda that runs
                    // SwitchLambda(activity, 10).
                    commentinboxtypepopup = CommentInboxTypePopup(
                        activity,
                        activity.newestFirst,
                        CommentReceivedUpdater(activity, 1),
                        { SwitchLambda(activity, 10)() }
                    )
                    activity.typePopup = commentinboxtypepopup
                    // Options start with defaults, and several are overwritten further down. The
                    // later assignments win, so the final options are: toolbar anchor, Bottom
                    // position, keepInsideScreen and matchAnchorWidth true, no blur and no shadow.
                    val popupoptions = PopupOptions()
                    popupoptions.dismissOnBackPressed = true
                    popupoptions.dismissOnTouchOutside = true
                    popupoptions.autoDismiss = true
                    popupoptions.anchorView = null
                    popupoptions.anchorPoint = null
                    popupoptions.hasShadowBg = false
                    popupoptions.hasBlurBg = true
                    popupoptions.popupPosition = null
                    popupoptions.enableShowAnimation = true
                    popupoptions.enableDismissAnimation = true
                    popupoptions.matchAnchorWidth = false
                    popupoptions.keepInsideScreen = false
                    popupoptions.anchorView = activity.binding.toolbar as Toolbar
                    popupoptions.popupPosition = PopupPosition.Bottom
                    // Both the maximum and the actual width follow contentLayout's current width,
                    // which is 0 if that view has not been laid out yet.
                    popupoptions.maxWidth = activity.binding.contentLayout.width
                    popupoptions.popupWidth = activity.binding.contentLayout.width
                    popupoptions.keepInsideScreen = true
                    popupoptions.matchAnchorWidth = true
                    popupoptions.hasBlurBg = false
                    popupoptions.autoDismiss = true
                    // The options are attached through a_3 before t() is called on the popup.
                    commentinboxtypepopup.a_3 = popupoptions
                    commentinboxtypepopup.t()
                }
            }
            else -> {
                val defaultzero = CommentReceivedListActivity.DEFAULT_ZERO
                activity.loadData(true)
            }
        }
        // This runs after whichever branch was taken, including case 0, where finish() has already
        // been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
