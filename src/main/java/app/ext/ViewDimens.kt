package app.ext

import android.view.View

/** [value] dp in pixels on this view's screen, rounded. */
fun View.dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
