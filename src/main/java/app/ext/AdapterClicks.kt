package app.ext

import android.view.View
import app.adapter.base.PagedAdapter
import app.util.CursorUtil

/** Runs [action] for a tap on a row, ignoring taps within 500 ms of the last one (CursorUtil). */
fun PagedAdapter<*>.setOnItemClick(action: (PagedAdapter<*>, View, Int) -> Unit) = CursorUtil.setOnItemClick(this, action)
