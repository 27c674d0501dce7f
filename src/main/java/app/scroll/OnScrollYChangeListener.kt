package app.scroll

import androidx.core.widget.NestedScrollView

/** Hears the vertical scroll position of a [NestedScrollView]. */
fun interface OnScrollYChangeListener : NestedScrollView.OnScrollChangeListener {
    fun onScrollChange(nestedScrollView: NestedScrollView, scrollY: Int)

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) =
        onScrollChange(v, scrollY)
}
