/*
 * Wraps an Android Bitmap as an Image. It reports the bitmap's byte size and dimensions, along
 * with a shareable flag fixed at construction. Drawing places the bitmap unscaled at the canvas's
 * origin. Equality and hashing use both the bitmap and the flag, so the same bitmap with different
 * flags gives two unequal images.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build

class BitmapImage(
    val bitmap: Bitmap,
    val shareable: Boolean,
) : Image {
    override val size: Long
        get() {
            // Asking for the size of a recycled bitmap fails here with IllegalStateException, and
            // the message carries the bitmap, its dimensions and its config so it can be
            // identified.
            check(!bitmap.isRecycled) {
                "Cannot obtain size for recycled bitmap: $bitmap [${bitmap.width} x ${bitmap.height}] + ${bitmap.config}"
            }
            return try {
                bitmap.allocationByteCount
            } catch (e: Exception) {
                // If allocationByteCount throws, the size is estimated as width × height × bytes
                // per pixel for the config; for example, a 100 × 50 RGB_565 bitmap gives 100 × 50
                // × 2 = 10000.
                val bytesPerPixel = when (bitmap.config) {
                    Bitmap.Config.ALPHA_8 -> 1
                    Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
                    // RGBA_F16 counts 8 bytes only on SDK 26 and above and 4 below; every config
                    // not listed counts 4.
                    Bitmap.Config.RGBA_F16 -> if (Build.VERSION.SDK_INT >= 26) 8 else 4
                    else -> 4
                }
                bitmap.width * bitmap.height * bytesPerPixel
            }.toLong()
        }
    override val isShareable: Boolean
        get() = shareable
    override val width: Int
        get() = bitmap.width
    override val height: Int
        get() = bitmap.height

    override fun draw(canvas: Canvas) {
        // With no Paint, the bitmap is drawn at its own pixel size with its top-left corner at the
        // canvas origin.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null as Paint?)
    }

    public override fun toString(): String {
        return "BitmapImage(bitmap=$bitmap, shareable=$shareable)"
    }

    public override fun hashCode(): Int {
        var result = bitmap.hashCode()
        // Hashing follows the same two fields equals compares, so equal images always give equal
        // hashes.
        return result * 31 + shareable.hashCode()
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BitmapImage) {
            return false
        }
        if (bitmap != other.bitmap) {
            return false
        }
        return shareable == other.shareable
    }
}
