/*
 * Bubble popup, attached to an anchor, that shows a single description string. The init block sets
 * base-class fields and picks the bubbleLayout view. p() then styles that view with a pale warm
 * fill, the popup_bubble_radius corner, no shadow and a small arrow, and afterwards fills in the
 * text.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import app.util1.KeyboardUtils
import com.talvatro.tianju.R
import com.lxj.xpopup.core.BubbleAttachPopupView

class PointsDescriptionPopup(
    context: Context,  private val description: String
) : BubbleAttachPopupView(context) {
    init {
        t = 0
        u = 0
        y = 0.0f
        z = 0.0f
        A = resources.displayMetrics.widthPixels
        B = KeyboardUtils.dpToPx(10f)
        v = findViewById(R.id.bubbleLayout)
    }

    override fun p() {
        // Each setter is followed by invalidate so the bubble redraws with the new value. Sizes
        // given in dp go through KeyboardUtils.dpToPx first.
        v.also { bubbleLayout ->
            bubbleLayout.setBubbleColor(Color.rgb(255, 247, 232))
            bubbleLayout.invalidate()
            bubbleLayout.setBubbleRadius(resources.getDimensionPixelSize(R.dimen.popup_bubble_radius))
            bubbleLayout.invalidate()
            bubbleLayout.setShadowRadius(0)
            bubbleLayout.invalidate()
            bubbleLayout.setLookWidth(KeyboardUtils.dpToPx(6f))
            bubbleLayout.invalidate()
            bubbleLayout.setLookLength(KeyboardUtils.dpToPx(6f))
            bubbleLayout.invalidate()
            bubbleLayout.setArrowRadius(KeyboardUtils.dpToPx(2f))
            bubbleLayout.invalidate()
        }
        // The description is shown exactly as passed in, with no formatting.
        findViewById<TextView>(R.id.totalTxt).also { textView ->
            textView.text = description
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.points_description_popup
    }
}
