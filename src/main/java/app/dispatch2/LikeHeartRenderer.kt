/*
 * Draws square heart bitmaps from a mask of paths parsed out of a raw XML resource: renderBitmap
 * paints the paths as an opaque white mask in a 152-unit space, then fills the square with SRC_IN
 * so the color or gradient lands only inside the mask. With the no-argument constructor paths
 * stays empty and the bitmap comes out fully transparent.
 */
package app.dispatch2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import app.factory.Factory
import androidx.core.graphics.PathParser
import app.registry.FactoryEntry
import com.talvatro.tianju.R
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class LikeHeartRenderer() {
    val paths: ArrayList<Any> = ArrayList()

    constructor(context: Context) : this() {
        context.resources.openRawResource(R.raw.v3_like_heart_mask).use { input ->
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(input, "UTF-8")
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "path") {
                    paths += PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"))
                }
                parser.next()
            }
        }
        check(paths.size == 2) {
            "The like-heart mask must contain the two original HTML paths"
        }
    }

    @Synchronized
    fun findFactory(type: Class<*>): Factory? {
        for (i in 0 until paths.size) {
            val factory = paths[i] as? FactoryEntry ?: continue
            if (factory.type.isAssignableFrom(type)) {
                return factory.factory
            }
        }
        return null
    }

    /**
     * The gradient spans (24, 22) to (110, 133) in art units, with middleColor at the halfway
     * stop; CLAMP extends the end colors past those points.
     */
    fun renderGradientBitmap(
        size: Int,
        startColor: Int,
        middleColor: Int,
        endColor: Int,
    ): Bitmap = renderBitmap(
        size,
        LinearGradient(24f, 22f, 110f, 133f, intArrayOf(startColor, middleColor, endColor), floatArrayOf(0f, .5f, 1f), Shader.TileMode.CLAMP),
        Color.WHITE,
    )

    fun renderBitmap(size: Int, shader: LinearGradient?, outlineColor: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Maps the 152-unit art onto the bitmap: size 304 gives scale 2, size 76 gives 0.5.
        val scale = size / 152f
        canvas.scale(scale, scale)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL_AND_STROKE
            // The centered stroke widens the mask by 4.75 units past each edge, which is 9.5 px at
            // scale 2.
            strokeWidth = 9.5f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        for (path in paths) {
            canvas.drawPath(path as Path, paint)
        }
        paint.apply {
            style = Paint.Style.FILL
            color = outlineColor
            this.shader = shader
            // SRC_IN keeps the mask's alpha and takes color from the paint; a set shader supplies
            // the colors, leaving outlineColor only its alpha.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        canvas.drawRect(0f, 0f, 152f, 152f, paint)
        return bitmap
    }
}
