package app.ui.popup

import android.content.Context
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import media.PickedImage

/** Hands the media picked in PictureSelector's gallery to [onPicked]; a cancelled pick does nothing. */
class PickedMediaResult(private val onPicked: (ArrayList<LocalMedia>) -> Unit) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) = onPicked(result)

    override fun onCancel() {}

    companion object {
        /** The gallery's preselection from earlier picks (paths or [PickedImage]s). */
        fun selectedMedia(context: Context, picks: List<*>): List<LocalMedia> = picks.mapNotNull {
            val path = if (it is PickedImage) it.localPath ?: it.filePath else it as String?
            path?.let { p -> LocalMedia.generateLocalMedia(context, p) }
        }
    }
}
