/*
 * Handles the two buttons of the nickname edit popup, with caseIndex choosing which button this
 * listener serves. The submit path reads etInput and trims it. Empty text gets a toast. Otherwise
 * it calls onSubmit with an UpdateProfileParam only when the text differs from the stored
 * nickname, then calls d(). Both paths end by reporting the click to the Sensors analytics helper.
 */
package app.ui.popup

import android.view.View
import app.util4.AppUtils
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// Click handlers of EditProfileNickNamePopup: 0 closes, otherwise submits the new nickname.
final class EditProfileNickNameClickListener(val popup: EditProfileNickNamePopup, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.caseIndex) {
            0 -> {
                val n = EditProfileNickNamePopup.defaultValue
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val n2 = EditProfileNickNamePopup.defaultValue
                // A null Editable falls back to an empty string, so the length check below covers
                // missing input as well as whitespace-only input.
                var s = popup.etInput.text?.toString()?.trim()
                if (s == null) {
                    s = ""
                }
                // Whitespace-only input trims to length 0 and only shows the toast; d() is not
                // called on this branch.
                if (s.length == 0) {
                    val string = popup.activity.getString(2131886447)
                    AppUtils.showToast(string)
                } else {
                    // Example: a stored nickname of " Amy " compares as "Amy", so typing "Amy"
                    // skips onSubmit. A blank stored nickname compares as "", so any non-empty
                    // input is submitted.
                    val nickname = popup.nickname
                    val s2 = ""
                    // Only submit when the input differs from the current nickname
                    if (s != (if (nickname.trim().isBlank()) (if (!nickname.isBlank()) nickname else s2) else nickname.trim())) {
                        popup.onSubmit(UpdateProfileParam(s))
                    }
                    popup.d()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
