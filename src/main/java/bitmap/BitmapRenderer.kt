package bitmap

import render.Drawing

/** Renders a drawing into a bitmap. */
interface BitmapRenderer {
    fun renderToBitmap(drawing: Drawing)
}
