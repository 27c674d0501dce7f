/*
 * Wraps a Drawable as an Image that is never shareable. It estimates memory as 4 bytes per pixel
 * from the dimensions DrawableUtils reports, and draws by handing the canvas to the drawable
 * itself. Equality rests on the drawable alone.
 */
package app.image

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.fileops.DrawableUtils

class DrawableImage(
    val drawable: Drawable,
) : Image {
    override val size: Long
        get() {
            val w = DrawableUtils.widthOf(drawable)
            val h = DrawableUtils.heightOf(drawable)
            // The multiplication runs in Long so large sizes do not overflow Int; a negative
            // dimension makes the product negative, e.g. width -1 and height 20 give -80, which is
            // reported as 0.
            val bytes = (w.toLong() * 4L * h.toLong())
            return if (bytes < 0L) 0L else bytes
        }
    override val isShareable: Boolean
        get() = false
    override val width: Int
        get() = DrawableUtils.widthOf(drawable)
    override val height: Int
        get() = DrawableUtils.heightOf(drawable)

    override fun draw(canvas: Canvas) {
        // The drawable paints within its own bounds; nothing here sets or changes them.
        drawable.draw(canvas)
    }

    public override fun toString(): String {
        return "DrawableImage(drawable=$drawable, shareable=false)"
    }

    public override fun hashCode(): Int {
        var result = drawable.hashCode()
        // Keeps the same hash layout as BitmapImage with shareable fixed to false, so equal
        // drawables always hash equally.
        return result * 31 + false.hashCode()
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DrawableImage) {
            return false
        }
        if (drawable != other.drawable) {
            return false
        }
        return true
    }
}
