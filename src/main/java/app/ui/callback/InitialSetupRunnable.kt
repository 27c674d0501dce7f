/*
 * Runs startup work in two stages chosen by kind. Kind 0 stores a fixed API base URL under
 * "api_base_url" and then posts a kind 1 runnable to the UI thread. Kind 1 passes the activity's
 * view model twice to c_2.H, each time with a different request and a pair of ShopResultObserver
 * instances.
 */
package app.ui.callback

import app.request.NoArgQueryCall
import app.request.FetchNoArgCoroutine3
import app.request.ShopResultObserver
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.InitialSetupActivity

class InitialSetupRunnable(@JvmField val activity: InitialSetupActivity, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {
                val baseUrl = "https://api.service.example/"
                AppUtils.putString("api_base_url", baseUrl)
                // The second stage works on the view model, so it is queued on the UI thread
                // instead of running on the thread that ran this stage.
                this.activity.runOnUiThread(InitialSetupRunnable(this.activity, 1))
            }
            else -> {
                // The posted stage runs later and may arrive after the activity has closed, so
                // both checks skip the requests in that case.
                if (!this.activity.isFinishing) {
                    if (!this.activity.isDestroyed) {
                        val value = this.activity.viewModel
                        com.bumptech.glide.c_2.H(value, NoArgQueryCall(), ShopResultObserver(value, 6), ShopResultObserver(value, 7))
                        val value1 = this.activity.viewModel
                        com.bumptech.glide.c_2.H(value1, FetchNoArgCoroutine3(), ShopResultObserver(value1, 0), ShopResultObserver(value1, 1))
                    }
                }
            }
        }
    }
}
