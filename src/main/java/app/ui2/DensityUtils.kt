package app.ui2

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/** Helpers of the image viewer's save to album (DispatchTask kind 4). */
object DensityUtils {
    /** Shows [text] as a short toast on the main thread (the save runs on a worker thread). */
    @JvmStatic
    fun showToast(context: Context, text: String?) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    /** The image file's extension from its content, e.g. "gif" or "png"; "jpeg" when unknown. */
    @JvmStatic
    fun fileExtension(file: File): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        return options.outMimeType?.substringAfter("image/")?.ifBlank { null } ?: "jpeg"
    }

    /** Copies [input] to [output] and closes the input. */
    @JvmStatic
    fun copyStream(output: OutputStream?, input: InputStream) {
        input.use { if (output != null) it.copyTo(output) }
    }
}
