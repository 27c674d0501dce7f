package font

import android.graphics.Typeface

/** Hears a downloadable font once it has loaded (null when it failed). */
interface TypefaceListener {
    fun onFontLoaded(typeFace: Typeface?)
}
