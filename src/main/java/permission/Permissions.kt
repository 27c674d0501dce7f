package permission

import android.Manifest

object Permissions {
    /** What recording a video with the camera app needs. */
    @JvmField
    val REQUIRED = arrayOf(Manifest.permission.CAMERA)
}
