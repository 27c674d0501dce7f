package selector

import android.content.Context
import androidx.fragment.app.Fragment
import app.media.MediaItem

/**
 * A media picker page: its [config], the media it builds from a picked path, and how it hands
 * the result back or reports an empty pick.
 */
abstract class SelectorFragment : Fragment() {
    @JvmField
    val config = SelectorConfig()

    fun obtainContext(): Context = requireContext()

    /** Clears what an earlier capture left before a new one starts. */
    open fun prepareCapture() {
        config.cameraPath = ""
    }

    open fun buildMedia(path: String): MediaItem = MediaItem(path).also { it.realPath = path }

    abstract fun onPermissionsMissing(permissions: Array<String>)

    abstract fun dispatchResult()

    abstract fun onEmptyResult()
}
