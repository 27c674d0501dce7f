package history

import app.util4.AppUtils

/**
 * The player's reads and writes of the app's preferences (the same store as AppUtils): "useId" is
 * the signed-in user's id, "isLogin" whether someone is signed in.
 */
object Prefs {
    fun getString(key: String): String = AppUtils.getString2(key)

    fun getBoolean(key: String, default: Boolean): Boolean = AppUtils.getBoolean2(key, default)

    fun putString(key: String, value: String) = AppUtils.saveString(key, value)
}
