package app.utilcode

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.talvatro.tianju.ProjectApplication

/**
 * Small system helpers of the pay screens: the application, blank-text checks and saving a bitmap
 * into the picture album.
 */
object SystemUtils {
    @JvmStatic
    fun getApp(): Application = ProjectApplication.instance

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isSpace(text: String?): Boolean = text == null || text.isBlank()

    /**
     * Writes [bitmap] into the shared Pictures collection as a new image; the image's uri, or null
     * when it could not be written.
     */
    @JvmStatic
    fun saveToAlbum(bitmap: Bitmap, format: Bitmap.CompressFormat): Uri? {
        val resolver = getApp().contentResolver
        val extension = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.$extension")
            put(MediaStore.Images.Media.MIME_TYPE, "image/$extension")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val written = try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(format, 100, it) } ?: false
        } catch (e: java.io.IOException) {
            false
        }
        if (!written) {
            resolver.delete(uri, null, null)
            return null
        }
        return uri
    }
}
