/*
 * Acts as a no-argument function for the feedback reply popup, with caseIndex choosing its
 * behavior. Index 0 lets the user add images while fewer than three are selected. It first checks
 * the storage permission set for the running Android version and requests it through
 * FeedbackReplyResultCallback when missing. Any other index builds an ImageSelectAdapter whose add
 * action is an index-0 instance of this class.
 */
package app.ui.popup

import app.adapter.ImageSelectAdapter
import app.event.model.FeedbackImageItem
import app.util4.AppUtils
import app.util4.AppUtils as DeviceUtils
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup

// 0 picks images (asking for storage permissions first); otherwise creates the image adapter.
final class FeedbackReplyImagePickerLambda(val popup: FeedbackReplyPopup, val caseIndex: Int) : () -> Any {

    override fun invoke(): Any {
        when (this.caseIndex) {
            0 -> {
                // At three or more selected images the tap does nothing and returns Unit.
                if (popup.selectedImages.size < 3) {
                    // Android 13 and later use READ_MEDIA_IMAGES, with callback index 0.
                    val isAtLeastT = DeviceUtils.isAtLeastT()
                    val activity = popup.activity
                    if (isAtLeastT) {
                        if (!AppUtils.hasPermissions(activity, "android.permission.READ_MEDIA_IMAGES")) {
                            AppUtils.requestPermissionsWithFragment(activity, arrayOf("android.permission.READ_MEDIA_IMAGES"), FeedbackReplyResultCallback(popup, 0))
                        } else {
                            popup.pickImages()
                        }
                    } else {
                        // Older versions need both storage permissions, and the result goes to
                        // callback index 1.
                        val array = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        if (!AppUtils.hasPermissions(activity, *array)) {
                            val array2 = arrayOf(*array)
                            val onPermissionResultListener = FeedbackReplyResultCallback(popup, 1)
                            AppUtils.requestPermissionsWithFragment(activity, array2, onPermissionResultListener)
                        } else {
                            popup.pickImages()
                        }
                    }
                }
                return Unit
            }
            else -> return ImageSelectAdapter(FeedbackReplyImagePickerLambda(popup, 0) as () -> Unit, FeedbackReplyCallback(popup, 0) as (Int) -> Unit)
        }
    }
}
