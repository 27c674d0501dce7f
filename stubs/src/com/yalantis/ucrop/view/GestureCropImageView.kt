// Stand-in for the uCrop library (not served here): the image under the crop frame, scaled and
// centred so that it covers the frame.
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class GestureCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val cropRect = RectF()

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setCropRect(rect: RectF) {
        cropRect.set(rect)
        val d = drawable ?: return
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        if (dw <= 0 || dh <= 0 || rect.isEmpty) return
        val s = maxOf(rect.width() / dw, rect.height() / dh)
        imageMatrix = Matrix().apply {
            setScale(s, s)
            postTranslate(rect.centerX() - dw * s / 2, rect.centerY() - dh * s / 2)
        }
    }
}
