package app.util

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** The window insets listener of androidx, by the names the screens use. */
typealias InsetsListener2 = OnApplyWindowInsetsListener
typealias WindowInsets2 = WindowInsetsCompat

/** The insets by type, as the screens read them (`insets.impl.getInsets(type)`). */
val WindowInsets2.impl: WindowInsets2 get() = this
