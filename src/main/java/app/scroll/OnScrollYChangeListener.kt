package app.scroll

import androidx.core.widget.NestedScrollView

/** Hears the vertical scroll position of a [NestedScrollView]. */
fun interface OnScrollYChangeListener {
    fun onScrollChange(nestedScrollView: NestedScrollView, scrollY: Int)
}
