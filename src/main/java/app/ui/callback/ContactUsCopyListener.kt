package app.ui.callback

import android.view.View
import app.databinding.ItemBinding
import app.util1.KeyboardUtils
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Tap-to-copy handler for one contact row: copies that row's visible value to the clipboard and toasts.
 * The value is read from the row at click time. Every [action] does the same.
 */
class ContactUsCopyListener(
    private val activity: ContactUsActivity,
    private val row: ItemBinding,
    @Suppress("unused") private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Null text becomes empty, so a blank row copies nothing and shows no toast, though the
        // click is still tracked.
        val value = row.tvValue.text?.toString() ?: ""
        if (value.isNotBlank()) {
            KeyboardUtils.copyText(value)
            AppUtils.showToast(activity.getString(R.string.copy_success))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
