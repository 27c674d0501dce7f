/*
 * Receives the option picked in a login locale dialog and folds it into a copy of the pending
 * locale: mode 0 replaces the country and other modes replace the language. The copy becomes
 * activity.selectedLocale, the option dialog reference is cleared, and the open locale dialog, if
 * any, is given a country label and a language label.
 */
package app.ui.callback

import app.adapter.LocaleOption
import app.util4.LocaleSelection
import com.talvatro.tianju.ui.activity.LoginActivity

internal class LoginLocaleSelector(
    private val activity: LoginActivity,
    private val pendingLocale: LocaleSelection,
    private val mode: Int,
) : Function1<LocaleOption, Unit> {
    override operator fun invoke(item: LocaleOption) {
        when (mode) {
            0 -> {
                activity.localeOptionDialog = null
                val updated = pendingLocale.copy(country = item.value)
                activity.selectedLocale = updated
                activity.localeDialog?.setLocale(item.label, LoginActivity.getLanguageLabel(updated.language))
            }
            else -> {
                activity.localeOptionDialog = null
                val updated = pendingLocale.copy(language = item.value)
                activity.selectedLocale = updated
                // The country label is looked up in languageOptions by matching the unchanged
                // country. When nothing matches, the raw country code is shown instead.
                val countryLabel = activity.languageOptions
                    .firstOrNull { LoginActivity.isLocaleMatch(it.value, pendingLocale.country) }
                    ?.label
                    ?: pendingLocale.country
                activity.localeDialog?.setLocale(countryLabel, item.label)
            }
        }
    }
}
