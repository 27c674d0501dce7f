/*
 * Supplies the feedback dialog's image picking actions. Type 0 opens the image picker once the
 * needed permissions are held: READ_MEDIA_IMAGES when AppUtils.isAtLeastT is true, otherwise both
 * external storage permissions. When permissions are missing they are requested with a result
 * callback that opens the picker only if all were granted. Any other type builds an
 * OrderActionAdapter wired to this picker and to the update callback that removes an image by its
 * index.
 */
package app.ui.popup

import app.adapter.OrderActionAdapter
import app.util4.AppUtils
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog

class VideoFeedbackPickerLambda(
    val dialog: VideoFeedbackDialog,
    val type: Int
) : () -> Any {

    override fun invoke(): Any {
        // Type 0 returns Unit whether or not the picker opened; every other type returns a new
        // adapter.
        return when (type) {
            0 -> {
                // At most three images can be attached
                if (dialog.selectedImages.size >= 3) {
                    // Returning Unit here keeps this early exit consistent with the normal path's
                    // result.
                    return Unit
                }
                if (AppUtils.isAtLeastT()) {
                    val activity = dialog.activity
                    if (!AppUtils.hasPermissions(activity, android.Manifest.permission.READ_MEDIA_IMAGES)) {
                        AppUtils.requestPermissionsWithFragment(
                            activity,
                            arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES),
                            VideoFeedbackResultLambda(dialog, 0)
                        )
                    } else {
                        dialog.selectImages()
                    }
                } else {
                    val activity = dialog.activity
                    val hasWrite = AppUtils.hasPermissions(
                        activity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    if (!hasWrite) {
                        AppUtils.requestPermissionsWithFragment(
                            activity,
                            arrayOf(
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                            ),
                            VideoFeedbackResultLambda(dialog, 1)
                        )
                    } else {
                        dialog.selectImages()
                    }
                }
                // The adapter's remove action is update type 0, which deletes the image at the
                // given index and refreshes the images.
                Unit
            }
            else -> OrderActionAdapter(
                VideoFeedbackPickerLambda(dialog, 0),
                VideoFeedbackUpdateLambda(dialog, 0)
            )
        }
    }
}
