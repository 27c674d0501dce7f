package app.lazy

import androidx.lifecycle.MutableLiveData
import app.util4.SessionManager

/**
 * The app-wide setting changes that screens follow ([ServiceLocator.settingsRepo]): the theme,
 * font, language and network settings, and whether a user is signed in.
 */
class SettingsRepository {
    val themeSetting = MutableLiveData<Unit>()
    val fontSetting = MutableLiveData<Unit>()
    val languageSetting = MutableLiveData<Unit>()
    val networkSetting = MutableLiveData<Unit>()

    /** True while a user is signed in; SessionManager sets it on login and logout. */
    val loginSetting = MutableLiveData(SessionManager.isLoggedIn())
}
