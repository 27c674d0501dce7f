package app.ui.callback

import android.content.Intent
import android.os.Process
import android.view.View
import app.util4.AgreementOpener
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.EnvironmentRestartActivity
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog

/**
 * Clicks of [MySettingsActivity], by kind: 0 back, 1 log out, 2 switch the server environment,
 * 3 reset password, 4 contact us, 5 user agreement, 6 privacy policy, 7 video quality,
 * 8 region and language, 9 delete the account.
 */
class MySettingsClickListener(
    private val activity: MySettingsActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                // MySettingsCallback (kind 1) goes to login once the request answers.
                if (!activity.isLogoutPending) {
                    activity.isLogoutPending = true
                    activity.getViewModel().logout()
                }
            }
            2 -> {
                // The flag is written before the restart, so the new process reads the other server.
                val prefs = activity.getSharedPreferences("server_environment", android.content.Context.MODE_PRIVATE)
                prefs.edit().putBoolean("test_environment", !prefs.getBoolean("test_environment", false)).commit()
                activity.startActivity(
                    Intent(activity, EnvironmentRestartActivity::class.java)
                        .putExtra("previous_pid", Process.myPid())
                )
            }
            3 -> activity.startActivity(
                Intent(activity, ResetPasswordVerifyActivity::class.java)
                    .putExtra("mobile", activity.mobileNumber).putExtra("email", activity.emailAddress)
            )
            4 -> activity.startActivity(Intent(activity, ContactUsActivity::class.java))
            5 -> AgreementOpener(activity, 0).invoke()
            6 -> AgreementOpener(activity, 1).invoke()
            7 -> XPopup.Builder(activity)
                .asCustom(SettingsVideoQualityDialog(activity, activity.videoQuality) { MySettingsCallback(activity, 3).invoke(it) })
                .show()
            8 -> activity.resultLauncher.launch(Intent(activity, LanguageSettingsActivity::class.java))
            else -> XPopup.Builder(activity)
                .asCustom(AccountDeleteConfirmDialog(activity) {
                    // MySettingsCallback (kind 2) acts while this flag is set and enables the row again.
                    activity.isDarkTheme = true
                    activity.binding.rowAccountDelete.rootView.isEnabled = false
                    activity.getViewModel().deleteAccount()
                })
                .show()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
