package menu

import app.listener.MenuModel

/** A menu of a cascading popup that is showing, at its depth. */
class ShownMenuInfo(@JvmField val menu: MenuModel, @JvmField val position: Int)
