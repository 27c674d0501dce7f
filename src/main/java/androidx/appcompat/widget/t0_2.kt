package androidx.appcompat.widget

import app.listener.MenuModel
import menu.MenuEntry

/**
 * The project's menu hover listener (kept under the name the files call): told when the pointer
 * enters ([s]) or leaves ([m]) an item of a menu.
 */
interface t0_2 {
    fun m(token: MenuModel, responseToken: MenuEntry)

    fun s(token: MenuModel, responseToken: MenuEntry)
}
