/*
 * Resolves a color from the host fragment's context each time it is invoked: mode 0 gives one
 * color and any other mode gives the second.
 */
package app.profile

import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Lambda

/** Supplies one of two colors, chosen by [mode]. */
class ColorLambda(
    @JvmField val host: SearchFragment,
    @JvmField val mode: Int
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (mode) {
        0 -> ContextCompat.getColor(host.requireHostContext(), 2131035781)
        else -> ContextCompat.getColor(host.requireHostContext(), 2131035790)
    }
}
