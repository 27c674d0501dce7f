package app.util

import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import java.util.WeakHashMap

/** View-keyed state beside [ViewCompat], and the content-receiving call of [ViewCompat]. */
object ViewCompatTags {
    /** Per-view values (weakly keyed, so a view that is gone drops its entry). */
    @JvmField
    val viewMap = WeakHashMap<View, Any?>()

    /** Hands [payload] to the view's receiver; returns what it did not consume. */
    @JvmStatic
    fun performReceiveContent(view: View, payload: ContentInfoCompat): ContentInfoCompat? =
        ViewCompat.performReceiveContent(view, payload)
}
