// Stand-in for the uCrop library (not served here): the crop screen's view, the image (field a)
// under the crop frame, which moves the image to the frame as it changes.
package com.yalantis.ucrop.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yalantis.ucrop.callback.OverlayViewChangeListener

class UCropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @JvmField val a = GestureCropImageView(context)
    private val overlayView = OverlayView(context)

    init {
        addView(a, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        overlayView.A = OverlayViewChangeListener { a.setCropRect(it) }
    }
}
