/*
 * Two deferred actions on the app share popup: kind 0 returns the poster ImageView, and any other
 * kind passes the share layout through DBUtil.s and KeyboardUtils.q as PNG, toasts the outcome and
 * returns Unit.
 */
package app.ui.popup

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.KeyboardUtils
import app.request.DramaViewModel
import app.util4.AppUtils
import binding.DBUtil
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.AppSharePopup

class SharePopupLambda(
    val popup: AppSharePopup,
    val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                popup.findViewById<ImageView>(R.id.ivPoster)
            }
            else -> {
                val contentView = popup.findViewById<View>(R.id.layoutShareContent)!!
                val saved = KeyboardUtils.q(DBUtil.s(contentView), Bitmap.CompressFormat.PNG)

                // A null result from q is reported as a save failure, and any other result as
                // saved to photos.
                val msg = if (saved == null) {
                    popup.context.getString(R.string.msg_save_failed)
                } else {
                    popup.context.getString(R.string.msg_saved_to_photos)
                }
                AppUtils.showToast(msg)
                // This runs whether or not the save succeeded.
                DramaViewModel.launchWithRequestId(AppSharePopup.seriesModelOf(popup))

                Unit
            }
        }
    }
}
