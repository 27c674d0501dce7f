/*
 * Returns the chosen setup option to the calling screen and closes the selection screen.
 */
package app.ui.callback

import android.app.Activity
import android.content.Intent
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class SetupConfirmClickListener(
    private val activity: SetupSelectionActivity,
    private val useOptionValues: Boolean
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // When nothing is picked, the current location stands in as the selection.
        val selected = activity.selectedOption ?: activity.currentLocation
        val selectedValue = if (useOptionValues) {
            // The value is found at the label's index in optionValues; a label not in the list
            // gives index -1 and so an empty string.
            activity.optionValues.getOrNull(activity.optionLabels.indexOf(selected)).orEmpty()
        } else {
            selected
        }
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("setup_selected", selected)
                .putExtra("setup_selected_value", selectedValue)
        )
        activity.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
