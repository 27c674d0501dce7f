// Stand-in for the uCrop library (not served here): told when the crop frame changes.
package com.yalantis.ucrop.callback

import android.graphics.RectF

fun interface OverlayViewChangeListener {
    fun onCropRectUpdated(cropRect: RectF)
}
