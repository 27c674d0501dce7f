/*
 * A callback for the creator application screen, with its behavior chosen by kind. Kind 0 receives
 * a UserInfoBean and prefills the form. Any other kind receives the nullable Boolean result of a
 * submit.
 */
package app.ui.callback

import android.content.Intent
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity

class CreatorApplyLambda(
    val activity: CreatorApplyActivity,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val user = value as UserInfoBean
                // The mobile number is shown unless it is null or blank; otherwise the email is
                // shown, or empty text if the email is null.
                activity.binding.secondCountView.text = user.mobile?.takeIf { it.isNotBlank() } ?: user.email.orEmpty()
                val nickname = user.nickname?.trim().orEmpty()
                val editable = activity.binding.secondEditText.text
                // Name and email are prefilled only while their fields are blank, so text the user
                // already typed is kept.
                if (editable.isNullOrBlank() && nickname.isNotBlank()) {
                    activity.binding.secondEditText.setText(nickname)
                }
                val currentEmail = activity.binding.firstEditText.text
                if (currentEmail.isNullOrBlank() && !user.email.isNullOrBlank()) {
                    activity.binding.firstEditText.setText(user.email)
                }
                // Gender 1 maps to option 0 and gender 2 to option 1; null (read as 0) or any
                // other value maps to option 2.
                activity.selectedIndex = when (user.gender ?: 0) {
                    1 -> 0
                    2 -> 1
                    else -> 2
                }
                activity.binding.firstCountView.text = activity.getOptionText(activity.selectedIndex)
                activity.updateButtons()
                return Unit
            }
            else -> {
                val ok = value as Boolean?
                activity.submitting = false
                // Submitting is cleared before the buttons refresh, so they leave the busy state
                // for a true, false or null result.
                activity.updateButtons()
                // Only true opens the status screen and closes this one; false or null leaves the
                // form open.
                if (ok == true) {
                    activity.startActivity(Intent(activity, CreatorApplyStatusActivity::class.java))
                    activity.finish()
                }
                return Unit
            }
        }
    }
}
