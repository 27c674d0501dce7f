/*
 * Handles clicks on the app share popup by kind: 0 calls the popup's d, 1 delegates to
 * AppSharePopup.onInviteClick, and any other kind runs the save action, which is SharePopupLambda
 * of kind 1.
 */
package app.ui.popup

import android.os.Build
import android.view.View
import app.util4.AppUtils as PermissionUtils
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AppShareClickListener(
    val popup: AppSharePopup,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // This branch makes no autotrack call of its own; the view goes to onInviteClick.
            1 -> AppSharePopup.onInviteClick(popup, v)
            else -> {
                val saveAction = SharePopupLambda(popup, 1)

                // Below API 29 the save needs both external storage permissions; from API 29 on it
                // runs at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val perms =
                        arrayOf(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                        )
                    if (PermissionUtils.hasPermissions(popup.activity, *perms)) {
                        saveAction()
                    } else {
                        // When they are not held, a fragment requests both, and
                        // PermissionResultCallback kind 0 runs the save on grant or shows a toast
                        // on denial.
                        PermissionUtils.requestPermissionsWithFragment(
                            popup.activity,
                            arrayOf(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE",
                            ),
                            PermissionResultCallback(saveAction, popup, 0),
                        )
                    }
                } else {
                    saveAction()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
