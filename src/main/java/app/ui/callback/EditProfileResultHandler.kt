/*
 * Routes a result handed to the edit-profile screen to one of four actions, picked by the mode
 * fixed at construction. Mode 0 saves an uploaded file as the new avatar through the profile view
 * model. Mode 2 stores a user info object on the activity and fills the avatar, nickname, gender,
 * signature, birthday and user ID rows from it. Modes 1 and 3 clear the activity's loadingShowing
 * flag, and mode 3 also shows a toast when the save succeeded.
 */
package app.ui.callback

import android.widget.ImageView
import android.widget.TextView
import app.databinding.ItemBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity
import app.util4.AppUtils
import app.util4.ImageLoader

class EditProfileResultHandler(
    private val activity: EditProfileActivity,
    private val mode: Int,
) : (Any?) -> Unit {


    override fun invoke(o: Any?) {
        // A mode outside 0 to 3 matches no branch, so the result is dropped with no effect.
        when (mode) {
            0 -> {
                invoke0(o)
            }
            1 -> {
                invoke1(o)
            }
            2 -> {
                invoke2(o)
            }
            3 -> {
                invoke3(o)
            }
        }
    }

    @Suppress("NOTHING_TO_INLINE")

    private inline fun invoke0(o: Any?) {
        val a= this.activity
        // The cast is unchecked, so a null or differently typed result throws here before any
        // update is sent.
        val bean = o as UploadFileBean
        a.profileViewModel.updateProfile(UpdateProfileParam(avatarId = bean.ossId))
        return
    }


    private fun invoke1(o: Any?) {
        val a= this.activity
        // Reading the flag first means the close call runs only while a loading state is marked as
        // shown, so a second result does not repeat it.
        if (a.loadingShowing) {
            a.loadingShowing = false
            // 关闭加载弹窗
            com.bumptech.glide.e_2.t()
        }
    }


    private fun invoke2(o: Any?) {
        val a= this.activity
        val data = o as UserInfoBean?
        a.userInfo = data
        // A null user info is stored into userInfo and then throws here, so the field is cleared
        // before any row is drawn.
        data!!
        ImageLoader.loadDefaultCover(
            context = a,
            imageView = a.binding.topRightSize as ImageView,
            avatarUrl = data.avatar
        )
        (a.binding.rightEdge as ItemBinding).subtitleView.text = data.nickname

        (a.binding.topEdge as ItemBinding).subtitleView.text = a.getString(
            when (data.gender) {
                // A missing gender shows the not-set text rather than the unknown one.
                null -> R.string.common_not_set
                // Only the values 1 and 2 map to a named gender; any other value, such as 0 or 3,
                // falls to the unknown text.
                1 -> R.string.gender_male
                2 -> R.string.gender_female
                else -> R.string.gender_unknown
            }
        )

        (a.binding.bottomEdge as ItemBinding).subtitleView.text = data.signature
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?: a.getString(R.string.common_not_set)

        // 只显示日期部分（空格前）
        (a.binding.bottomLeftSize as ItemBinding).subtitleView.text = data.birthday
            ?.takeIf(String::isNotBlank)
            ?.trim()
            ?.substringBefore(' ')
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?: a.getString(R.string.common_not_set)

        (a.binding.leftEdge as TextView).text =
            a.getString(R.string.edit_profile_user_id, data.userId)
    }



    private fun invoke3(o: Any?) {
        val a= this.activity
        // A null or false result still clears the loading state, but only an exact true shows the
        // success toast.
        val success = o as Boolean?
        if (a.loadingShowing) {
            a.loadingShowing = false
            // 关闭加载弹窗
            com.bumptech.glide.e_2.t()
        }
        if (success == true) {
            AppUtils.showToast(a.getString(R.string.common_save_success))
        }
    }

}
