/*
 * Applies a returned profile edit: mode 0 handles the nickname and any other mode the signature.
 * Each branch shows the new text in its row, stores a copy of the user info with that field
 * replaced on the activity, and then sends the param to the view model.
 */
package app.ui.callback

import app.databinding.ItemBinding
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity

class EditProfileUpdateHandler(
    private val activity: EditProfileActivity,
    private val userInfo: UserInfoBean,
    private val mode: Int
) : (UpdateProfileParam) -> Unit {

    override fun invoke(param: UpdateProfileParam) {
        when (mode) {
            0 -> {
                // A null nickname returns early, so the row text, the stored user info and the
                // update request are all left untouched; the signature branch below does the same.
                val input = param.nickname ?: return
                (activity.binding.rightEdge as ItemBinding).subtitleView.text = input
                activity.userInfo = userInfo.copy(nickname = input)
                activity.profileViewModel.updateProfile(param)
            }
            else -> {
                val input = param.signature ?: return
                (activity.binding.bottomEdge as ItemBinding).subtitleView.text = input
                activity.userInfo = userInfo.copy(signature = input)
                activity.profileViewModel.updateProfile(param)
            }
        }
    }
}
