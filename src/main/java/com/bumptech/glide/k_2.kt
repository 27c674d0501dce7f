package com.bumptech.glide

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * A screen's view binding, under the name the screens use: [b] is the root, [c] to [k] the
 * views the screen looks up, in the order it passes them, and [a] tells which screen's layout it
 * binds (2 points history, 3 language settings, 4 splash). Each use casts a field to its view type.
 */
class k_2(
    @JvmField val b: View,
    @JvmField val c: Any,
    @JvmField val d: Any,
    @JvmField val e: Any,
    @JvmField val f: Any,
    @JvmField val g: Any,
    @JvmField val h: Any,
    @JvmField val i: Any,
    @JvmField val j: Any,
    @JvmField val k: Any,
    @JvmField val a: Int
) : ViewBinding {
    override fun getRoot(): View = b
}
