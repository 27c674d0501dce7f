/*
 * Runnable that drives the splash start-up steps for SplashActivity, with kind choosing the step.
 * Kind 0 checks for an emulator: if one is found it queues kind 1 on the UI thread, otherwise it
 * saves api_base_url and queues kind 2. Kind 1 shows a notice and schedules the final kind after
 * 1200 ms, and kind 2 loads startup data when a saved language exists. Any other kind ends the
 * process.
 */
package app.ui.callback

import androidx.constraintlayout.widget.ConstraintLayout
import app.util4.AppUtils
import app.util4.DeviceType
import app.util4.EventReporter
import app.request.FetchNoArgCoroutine3
import app.request.ShopResultObserver
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper

class SplashTask(
    private val activity: SplashActivity,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (AppUtils.isEmulator()) {
                    EventReporter.report(DeviceType.EMULATOR)
                    activity.runOnUiThread(SplashTask(activity, 1))
                } else {
                    AppUtils.saveString("api_base_url", "https://api.app.example/")
                    activity.runOnUiThread(SplashTask(activity, 2))
                }
            }
            1 -> {
                // The queued steps recheck isFinishing and isDestroyed because the activity may
                // have closed before they run.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    AppUtils.showToast(activity.getString(2131887297))
                    // Quit the app shortly after the emulator notice
                    (activity.splashLayoutBinding.b as ConstraintLayout).postDelayed(SplashTask(activity, 3), 1200L)
                }
            }
            2 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                if (AppUtils.hasSavedLanguage()) {
                    activity.loadStartupData()
                } else {
                    val viewModel = activity.viewModel
                    com.bumptech.glide.c_2.H(
                        viewModel,
                        FetchNoArgCoroutine3(),
                        ShopResultObserver(viewModel, 0),
                        ShopResultObserver(viewModel, 1)
                    )
                }
            }
            else -> {
                if (activity.isFinishing || activity.isDestroyed) return
                // finishAffinity closes the task's activities, and the exit hook runs before
                // killProcess ends the current process.
                activity.finishAffinity()
                val processId = android.os.Process.myPid()
                AppAopHelper.onAppExit()
                android.os.Process.killProcess(processId)
            }
        }
    }
}
