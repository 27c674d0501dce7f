/*
 * Handles clicks in the series share popup by kind. Kind 0 closes the popup, and kind 1 hands off
 * to the copy-link handler. Any other kind runs a share action, but below Android 10 it first
 * requests the storage permissions if they are not yet granted. Kind 0 and the default kind record
 * the click for analytics; kind 1 does not record it here.
 */
package app.ui.popup

import android.os.Build
import android.view.View

import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import permission.PermissionHelper

class SeriesShareClickListener(
    private val popup: SeriesSharePopup,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                popup.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> SeriesSharePopup.onCopyLinkClick(popup, view)
            else -> {
                // The action is built first so it can either run at once or be wrapped in the
                // permission callback.
                val pendingAction = SeriesShareAction(popup, 2)
                // Storage permissions are only needed below Android 10
                if (Build.VERSION.SDK_INT < 29) {
                    val permissions = arrayOf(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                    val activity = popup.activity
                    if (!PermissionHelper.hasPermissions(activity, permissions)) {
                        // If either permission is missing, the action does not run now; the
                        // request gets a PermissionGrantedCallback holding the action, the popup
                        // and kind 2.
                        PermissionHelper.requestPermissions(
                            activity,
                            arrayOf(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"
                            ),
                            PermissionGrantedCallback(pendingAction, popup, 2)
                        )
                    } else {
                        pendingAction.invoke()
                    }
                } else {
                    // On API 29 and above, the action runs at once without any permission check.
                    pendingAction.invoke()
                }
                // The click is tracked right after the request or the action, whether or not the
                // permissions have been granted yet.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
