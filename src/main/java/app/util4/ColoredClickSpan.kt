package app.util4

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A tappable span drawn in [color] without an underline; a tap runs [onClick]. */
class ColoredClickSpan(private val onClick: () -> Unit, private val color: Int) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
