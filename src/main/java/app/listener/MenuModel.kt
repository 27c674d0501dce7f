package app.listener

/** The menu that a menu presenter callback hears of: appcompat's MenuBuilder. */
typealias MenuModel = androidx.appcompat.view.menu.MenuBuilder
