package app.util4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File

/**
 * The picture picker's compression: each picked image is scaled down to at most 1280 px on its
 * longer side and saved as a JPEG (quality 80) in the cache; an image that can't be read keeps its
 * original (null compressed path).
 */
class ImageEngine : CompressFileEngine {
    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener) {
        for (uri in source) {
            val out = runCatching {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1280) sample *= 2
                val bitmap = context.contentResolver.openInputStream(uri).use {
                    BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
                }!!
                val scale = 1280f / maxOf(bitmap.width, bitmap.height)
                val scaled = if (scale < 1f) Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1),
                    true
                ) else bitmap
                val file = File(context.cacheDir, "compress_${System.nanoTime()}.jpg")
                file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                file.absolutePath
            }.getOrNull()
            call.onCallback(uri.toString(), out)
        }
    }
}
