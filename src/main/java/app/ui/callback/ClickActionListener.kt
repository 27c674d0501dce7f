package app.ui.callback

import android.view.View
import app.util4.AppUtils
import com.talvatro.tianju.R

/**
 * The creator centre's revenue panel buttons that need no screen state (kind 0 withdraw, 1 rules):
 * the app has no screen for them, so a tap says so.
 */
class ClickActionListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.showToast(view.context.getString(R.string.creator_revenue_unavailable))
    }
}
