/*
 * Receives a language choice for LanguageSettingsActivity and refreshes its texts; kind 0 expects
 * a UserInfoBean, and any other kind expects the option string passed back from
 * SettingsLanguageDialog.
 */
package app.ui.callback

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity

class LanguageSelectCallback(
    private val activity: LanguageSettingsActivity,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val user = (value as UserInfoBean)
                // A null language becomes an empty string before refreshTexts runs.
                activity.selectedLanguage = user.language?.trim() ?: ""
                activity.refreshTexts()
            }
            else -> {
                val option = (value as String)
                if (AppUtils.hasSavedLanguage()) return
                val languageCode = AppUtils.toLocaleCode(option)
                // Saving, refreshing and applying happen only when the code differs from the
                // stored Language value, so picking the current language again does nothing.
                if (languageCode != AppUtils.getString("Language")) {
                    AppUtils.saveString("Language", languageCode)
                    activity.selectedLanguage = languageCode
                    activity.refreshTexts()
                    AppUtils.setAppLanguage(languageCode)
                }
            }
        }
    }
}
