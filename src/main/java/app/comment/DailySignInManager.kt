/*
 * Decides whether the daily sign-in popup may be offered, once per user and day, and holds the
 * shared popup state that LoadSignInInfo fills in and clears. It observes the activity lifecycle,
 * so destruction marks it, closes any popup and stops the observation.
 */
package app.comment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.callback.IndexActivityAction
import app.util4.AppUtils
import app.util4.SessionManager as MainHandler
import com.talvatro.tianju.ui.popup.DailySignInPopup

class DailySignInManager(
    val activity: AppCompatActivity,
    val canOffer: IndexActivityAction,
    val onFinished: IndexActivityAction,
) : DefaultLifecycleObserver {
    var popup: DailySignInPopup? = null
    var popupUserId: String = ""
    /** The day the popup on screen was shown for. */
    var popupDate: String = ""
    var lastCheckedKey = ""
    var isLoading = false
    var isDestroyed = false

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Set first so the popup callbacks that run after this skip calling onFinished.
        isDestroyed = true
        popup?.d()
        popup = null
        activity.lifecycle.removeObserver(this)
    }

    fun shouldShowToday(): Boolean {
        val userId = getUserId()
        val today = RecentPlayHelper.today()
        val key = "$today/$userId"
        // Key "D/42" for day D and user 42 repeats until LoadSignInInfo clears it, so the same
        // pair answers false without reading storage.
        if (lastCheckedKey == key) return false
        val lastShownDate =
            AppUtils.getString("home_daily_sign_in_shown_$userId")
        // A logged-out user gets a blank id from getUserId, so the answer is false.
        return userId.isNotBlank() && today != lastShownDate
    }

    companion object {
        fun getUserId(): String =
            if (MainHandler.isLoggedIn()) {
                AppUtils.getString("useId")
            } else {
                ""
            }
    }
}
