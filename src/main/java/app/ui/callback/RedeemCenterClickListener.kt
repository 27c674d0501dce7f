/*
 * Handles the redeem screen's buttons. Close finishes the activity. Redeem reads the code from the
 * binding's first view, hides the keyboard and clears focus, then either shows a prompt toast or
 * starts the redemption through the view model.
 */
package app.ui.callback

import android.view.View
import android.widget.EditText
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.ui2.KeyboardHelper as KeyboardUtils
import app.util4.AppUtils as ToastUtils

/** Click handling for [RedeemCenterActivity]: type 0 closes the screen, any other type redeems the entered code. */
class RedeemCenterClickListener(
    private val clickType: Int,
    private val activity: RedeemCenterActivity
) : View.OnClickListener {

    override fun onClick(it: View) {
        when (clickType) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            else -> {
                // Requires binding.firstView to be an EditText; any other view type makes this
                // cast throw ClassCastException.
                val edit = activity.binding.firstView as EditText
                KeyboardUtils.hideKeyboard(edit)
                edit.clearFocus()
                // Null text and whitespace-only input both become empty, so "  " shows the toast
                // instead of sending a request.
                val text = edit.text?.toString()?.trim().orEmpty()
                if (text.isEmpty()) {
                    ToastUtils.showToast(activity.getString(R.string.request_redeem))
                } else {
                    // The trimmed code is kept on the activity before redeemDetail is called with
                    // the same value.
                    activity.inputText = text
                    activity.viewModel.redeemDetail(text)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
