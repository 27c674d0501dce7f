/*
 * Mirrors the nickname listener for the signature popup: index 0 calls d(), and any other index
 * validates the trimmed etInput text. On a real change it submits the text through onSubmit, then
 * calls d(). Empty text shows a toast and leaves the popup untouched.
 */
package app.ui.popup

import android.view.View
import app.util4.AppUtils
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// Click handlers of EditProfileSignaturePopup: 0 closes, otherwise submits the new signature.
final class EditProfileSignatureClickListener(val popup: EditProfileSignaturePopup, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.caseIndex) {
            0 -> {
                val n = EditProfileSignaturePopup.defaultValue
                popup.d()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                val n2 = EditProfileSignaturePopup.defaultValue
                var s = popup.etInput.text?.toString()?.trim()
                if (s == null) {
                    s = ""
                }
                if (s.length == 0) {
                    val string = popup.activity.getString(2131886447)
                    AppUtils.showToast(string)
                } else {
                    // Example: a stored signature of " hi " compares as "hi", so re-entering "hi"
                    // sends nothing; a blank stored signature compares as "".
                    val signature = popup.signature
                    val s2 = ""
                    // Only submit when the input differs from the current signature
                    if (s != (if (signature.trim().isBlank()) (if (!signature.isBlank()) signature else s2) else signature.trim())) {
                        // The text goes in through the named signature argument, whereas the
                        // nickname listener passes its text positionally.
                        popup.onSubmit(UpdateProfileParam(signature = s))
                    }
                    popup.d()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
