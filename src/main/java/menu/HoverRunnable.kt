package menu

import app.compat.TaggedHolder
import app.listener.MenuModel

/**
 * Runs a hover 200 ms after the pointer entered an item: closes the menus opened after [next]
 * (the menu below the hovered one) and performs the hovered [entry] of [menu] when it opens a
 * submenu.
 */
class HoverRunnable(
    private val owner: TaggedHolder,
    private val next: ShownMenuInfo?,
    private val entry: MenuEntry,
    private val menu: MenuModel,
) : Runnable {
    override fun run() {
        val popup = owner.value as CascadingPopup
        if (next != null) {
            val index = popup.shownMenus.indexOf(next)
            if (index >= 0) {
                while (popup.shownMenus.size > index) {
                    popup.shownMenus.removeAt(popup.shownMenus.size - 1).menu.close(false)
                }
            }
        }
        if (entry.item.isEnabled && entry.item.hasSubMenu()) {
            menu.performItemAction(entry.item, 4)
        }
    }
}
