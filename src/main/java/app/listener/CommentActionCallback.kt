package app.listener

/** Hears a menu close and a submenu open (appcompat's MenuPresenter.Callback shape). */
interface CommentActionCallback {
    fun onMenuClosed(menu: MenuModel, allClosed: Boolean)

    /** True when the callback handled the submenu itself. */
    fun onSubMenuOpened(menu: MenuModel): Boolean
}
