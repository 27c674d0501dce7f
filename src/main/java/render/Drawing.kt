package render

import android.graphics.Canvas

/** Something drawn at a size: its width, height, and how it paints itself on a canvas. */
interface Drawing {
    fun width(): Int

    fun height(): Int

    fun draw(canvas: Canvas)
}
