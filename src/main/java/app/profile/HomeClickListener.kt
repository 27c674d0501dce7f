package app.profile

import android.content.Intent
import android.view.View
import app.util4.SessionManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity

/** The home screen's top bar: [kind] 0 the search capsule opens search, 1 the sign icon opens sign-in. */
class HomeClickListener(private val fragment: HomeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = fragment.requireContext()
        val intent = when {
            kind == 0 -> Intent(context, SearchActivity::class.java)
            // Sign-in needs an account; while logged out the login screen opens instead.
            SessionManager.isLoggedIn() -> Intent(context, SignInGiftActivity::class.java)
            else -> SessionManager.createLoginIntent(context)
        }
        fragment.startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
