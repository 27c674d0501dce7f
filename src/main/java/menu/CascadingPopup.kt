package menu

import android.os.Handler
import android.os.Looper

/** A popup of nested menus: the menus showing now, and the handler that runs hover changes. */
class CascadingPopup {
    @JvmField
    val hoverHandler = Handler(Looper.getMainLooper())

    @JvmField
    val shownMenus = ArrayList<ShownMenuInfo>()
}
