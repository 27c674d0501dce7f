package callback

import android.app.DatePickerDialog
import android.view.View
import app.databinding.ItemBinding
import app.ui.callback.EditProfileUpdateHandler
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import java.util.Calendar
import java.util.Locale

/**
 * Click handling of [EditProfileActivity], by kind: 0 back, 1 and 2 the gender picker's confirm
 * and cancel, 5 the avatar, 6 to 9 the nickname, gender, signature and birthday rows.
 */
class EditProfileClickListener(private val activity: EditProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = activity
        when (kind) {
            0 -> host.finish()
            1 -> {
                host.genderPickerDialog.confirm()
                host.genderPickerDialog.dismiss()
            }
            2 -> host.genderPickerDialog.dismiss()
            5 -> host.openAvatarPicker()
            // The text rows open their edit popups only once the profile has loaded.
            6 -> {
                val info = host.userInfo ?: return
                XPopup.Builder(host).asCustom(
                    EditProfileNickNamePopup(host, info.nickname.orEmpty(), EditProfileUpdateHandler(host, info, 0))
                ).show()
            }
            7 -> host.genderPickerDialog.show()
            8 -> {
                val info = host.userInfo ?: return
                XPopup.Builder(host).asCustom(
                    EditProfileSignaturePopup(host, info.signature.orEmpty(), EditProfileUpdateHandler(host, info, 1))
                ).show()
            }
            9 -> {
                val info = host.userInfo ?: return
                // Starts on the saved birthday (yyyy-MM-dd ...) when there is one, else today.
                val calendar = Calendar.getInstance()
                info.birthday?.trim()?.substringBefore(' ')?.split('-')?.mapNotNull { it.toIntOrNull() }
                    ?.takeIf { it.size == 3 }?.let { calendar.set(it[0], it[1] - 1, it[2]) }
                DatePickerDialog(host, { _, year, month, day ->
                    // Sent as yyyy-MM-dd, so 5 March 1990 gives "1990-03-05".
                    val birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                    (host.binding.rowBirthday as ItemBinding).subtitleView.text = birthday
                    host.userInfo = info.copy(birthday = birthday)
                    host.profileViewModel.updateProfile(UpdateProfileParam(birthday = birthday))
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }
    }
}
