/*
 * Click handler for LanguageSettingsActivity whose kind picks the action: 0 closes the screen, 1
 * opens SettingsLanguageDialog with the current selection and a LanguageSelectCallback of kind 1,
 * and any other kind commits the selection and then closes. Every branch reports the click to the
 * analytics auto-track helper after its own work.
 */
package app.ui.callback

import android.app.Activity
import android.content.Intent
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LanguageSettingsClickListener(
    private val activity: LanguageSettingsActivity,
    private val kind: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                activity.finish()
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                if (!AppUtils.hasSavedLanguage()) {
                    XPopup.Builder(activity)
                        .asCustom(SettingsLanguageDialog(activity, activity.selectedLanguage, LanguageSelectCallback(activity, 1)))
                        .show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                if (!AppUtils.hasSavedLanguage()) {
                    val languageCode = AppUtils.toLocaleCode(activity.selectedLanguage)
                    val current = AppUtils.getString("Language")
                    // The language is saved and applied when the code differs from storage or when
                    // isLanguageChanged reports a change for the activity, so it is reapplied even
                    // if the stored code already matches.
                    if (languageCode != current || AppUtils.isLanguageChanged(activity)) {
                        AppUtils.saveString("Language", languageCode)
                        AppUtils.setAppLanguage(languageCode)
                    }
                    // The chosen code is returned to the caller under language_settings_language
                    // with RESULT_OK, whether or not it changed.
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("language_settings_language", languageCode)
                    )
                }
                activity.finish()
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
