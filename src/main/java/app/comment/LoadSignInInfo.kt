/*
 * Loads the day's sign-in info, re-checks that the user, the day and the offer permission still
 * hold, and then builds and stores a DailySignInPopup in the manager. The popup's first callback
 * records the day as shown and, if the user has not signed today, signs in, shows any points and
 * refreshes the popup's data. Its second callback clears the manager's popup and lets onFinished
 * run. The finally block clears isLoading and calls onFinished only when no popup was stored, so
 * onFinished comes either from there or later from the close callback.
 */
package app.comment

import analytics.Analytics
import androidx.lifecycle.lifecycleScope
import app.home.ApiClient
import app.ui.callback.SignInDaysTracker
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.ui.popup.DailySignInPopup
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class LoadSignInInfo(
    private val userId: String,
    private val manager: DailySignInManager,
    private val today: String,
) {
    suspend operator fun invoke() {
        try {
            val response: BaseResponse<SignInInfoBean> =
                ApiClient.getApi().getSignInInfo()
            if (response.code != 200) {
                // Throws IllegalStateException with the server message, which the outer catch
                // shows as a toast.
                error(response.msg)
            }
            val activity = manager.activity
            // The request suspended, so the user, the offer permission or the day may have changed
            // meanwhile; clearing lastCheckedKey lets shouldShowToday test the same day and user
            // again.
            if (userId != DailySignInManager.getUserId() || !(manager.canOffer() as Boolean) || RecentPlayHelper.today() != today) {
                manager.lastCheckedKey = ""
                return
            }
            val data = response.data
            var shown = false
            val p = DailySignInPopup(activity, data, {
                if (!manager.isDestroyed && userId == DailySignInManager.getUserId() && manager.canOffer() as Boolean) {
                    // The flag makes the save and the sign-in request happen at most once per
                    // popup, even if this callback runs again.
                    if (!shown) {
                        shown = true
                        AppUtils.saveString("home_daily_sign_in_shown_$userId", today)
                        if (!data.signedToday) {
                            manager.activity.lifecycleScope.launch {
                                try {
                                    val response: BaseResponse<DoSignInBean?> =
                                        ApiClient.getApi().doSignIn()
                                    if (response.code != 200) {
                                        error(response.msg)
                                    }
                                    // A reply that arrives after the user changed is dropped
                                    // without toast or tracking.
                                    if (userId != DailySignInManager.getUserId()) return@launch
                                    val signData = requireNotNull(response.data)
                                    // Zero points give no toast, but the success is still tracked.
                                    if (signData.totalPoints > 0) {
                                        AppUtils.showToast(
                                            manager.activity.getString(
                                                R.string.dailySignInToastWithPoints,
                                                signData.totalPoints
                                            )
                                        )
                                    }
                                    Analytics.track(
                                        "SignInSuccess",
                                        SignInDaysTracker(signData, 1)
                                    )
                                    // A failed refresh is swallowed on purpose, so a sign-in that
                                    // succeeded is not shown as an error.
                                    try {
                                        val info: BaseResponse<SignInInfoBean> =
                                            ApiClient.getApi().getSignInInfo()
                                        if (info.code == 200 && userId == DailySignInManager.getUserId()) {
                                            // Updates whichever popup the manager holds now, which
                                            // is null once it was closed.
                                            manager.popup?.updateSignInInfo(info.data)
                                        }
                                    } catch (e2: CancellationException) {
                                        throw e2
                                    } catch (_: Exception) {
                                    }
                                } catch (e2: CancellationException) {
                                    // Cancellation is rethrown so the launched coroutine stops
                                    // instead of showing a toast.
                                    throw e2
                                } catch (e2: Exception) {
                                    if (userId == DailySignInManager.getUserId()) {
                                        AppUtils.showToast(e2.message ?: "")
                                    }
                                }
                            }
                        }
                    }
                    return@DailySignInPopup
                }
                // The user, the permission or the manager's lifetime no longer allows the offer,
                // so the key is cleared for a later retry.
                manager.lastCheckedKey = ""
                manager.popup?.d()
            }, {
                // Closed: the notices that wait behind the sign-in popup may follow.
                manager.popup = null
                if (!manager.isDestroyed) manager.onFinished()
            })
            // Stored before p.t() runs, so the callbacks and the finally block see this popup as
            // current.
            manager.popup = p
            manager.popupUserId = userId
            manager.popupDate = today
            // popup display settings
            val options = com.lxj.xpopup.core.PopupInfo()
            options.a = true
            options.b = true
            options.c = true
            options.d = null
            options.e = null
            options.h = false
            options.i = true
            options.j = null
            options.m = true
            options.n = true
            options.o = false
            options.p = false
            // Converts 311 and 30 density-independent units to pixels: at density 2.0 that is 622
            // and 60, with toInt dropping any fraction.
            options.g = (311 * activity.resources.displayMetrics.density).toInt()
            options.l = (30 * activity.resources.displayMetrics.density).toInt()
            options.p = true
            options.o = true
            options.i = false
            options.b = false
            p.a_3 = options
            p.t()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates rather than being shown as an error
            // toast.
            throw e
        } catch (e: Exception) {
            // Errors reach the user only if they are still signed in as the same account; a null
            // message gives an empty toast.
            if (userId == DailySignInManager.getUserId()) {
                AppUtils.showToast(e.message ?: "")
            }
        } finally {
            manager.isLoading = false
            // When a popup was stored, onFinished waits for its close callback instead.
            if (manager.popup == null && !manager.isDestroyed) {
                manager.onFinished()
            }
        }
    }
}
