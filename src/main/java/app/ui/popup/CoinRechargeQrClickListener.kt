/*
 * Handles clicks in the recharge QR dialog, choosing what to do by the index given at
 * construction, so one class serves several controls. Indexes 0 and 1 both call the dialog's d().
 * Any other index saves the dialog's QR bitmap, and below API 29 it first checks for storage
 * permissions. Each branch reports the click to Sensors Data auto-tracking after its own work,
 * including the branch that only shows a toast.
 */
package app.ui.popup

import android.Manifest
import android.os.Build
import android.view.View
import app.dispatch2.ActionLambda
import app.permission.PermissionUtils
import app.util.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 充值弹层点击监听。
 *
 * 这里实现 View.OnClickListener，把不同控件的点击逻辑按 index 聚合起来。
 */
internal class CoinRechargeQrClickListener(
    private val dialog: CoinRechargeQrPayDialog,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                dialog.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val bitmap = dialog.qrBitmap
                // A null bitmap means the QR image is not available yet, so the user gets a toast
                // and nothing is saved.
                if (bitmap == null) {
                    AppUtils.showToast(
                        dialog.context.getString(R.string.current_page_qr_not_ready)
                    )
                } else {
                    // The save is wrapped in one action so the same object can run at once or be
                    // handed to the permission flow.
                    val saveAction = ActionLambda(18, dialog, bitmap)
                    // Below Android 10 (API 29) the save is gated on the legacy external-storage
                    // permissions; from API 29 on it runs without asking.
                    if (Build.VERSION.SDK_INT < 29) {
                        val permissions = arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        val activity = dialog.activity
                        if (!PermissionUtils.hasPermissions(activity, permissions)) {
                            // With permissions missing, the save does not run here: saveAction is
                            // passed to PermissionResultCallback along with the request.
                            PermissionUtils.requestPermissions(
                                activity,
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ),
                                PermissionResultCallback(saveAction, dialog, 1)
                            )
                        } else {
                            saveAction.invoke()
                        }
                    } else {
                        saveAction.invoke()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
