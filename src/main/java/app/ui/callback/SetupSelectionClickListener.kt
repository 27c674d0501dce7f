/*
 * Handles selection-screen clicks: action 0 closes the screen, action 1 clears the choice and
 * re-filters, and any other action re-filters and hides the keyboard.
 */
package app.ui.callback

import android.widget.EditText
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class SetupSelectionClickListener(
    private val activity: SetupSelectionActivity,
    private val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (action) {
            0 -> activity.finish()
            1 -> {
                activity.selectedOption = null
                // The list is rebuilt from the current search text, or from an empty string when
                // the field has none.
                activity.populateOptions((activity.binding.etSearch as EditText).text?.toString().orEmpty())
            }
            else -> {
                activity.populateOptions((activity.binding.etSearch as EditText).text?.toString().orEmpty())
                activity.hideKeyboard()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
