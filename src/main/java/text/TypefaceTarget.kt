package text

import android.graphics.Typeface

/** A text view waiting for a font: [applyTypeface] is true when the font changed its look. */
interface TypefaceTarget {
    fun applyTypeface(typeface: Typeface?): Boolean

    fun refresh(force: Boolean)
}
