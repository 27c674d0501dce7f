package fonts

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat

/** Loads a font resource for code that sets a typeface by hand (the splash's title). */
object FontLoader {

    /**
     * The typeface of font resource [id] in [style], read into [value]; [callback] hears an
     * asynchronous (downloadable) font. Null when the font can't be loaded; with [cachedOnly] only
     * a font already loaded is given. [fromInflater] is false for a call from code.
     */
    fun loadFont(
        context: Context,
        id: Int,
        value: TypedValue,
        style: Int,
        callback: ResourcesCompat.FontCallback?,
        fromInflater: Boolean,
        cachedOnly: Boolean
    ): Typeface? = if (cachedOnly) ResourcesCompat.getCachedFont(context, id)
    else ResourcesCompat.getFont(context, id, value, style, callback)
}
