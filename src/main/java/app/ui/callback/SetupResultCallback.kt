/*
 * Applies the value chosen on a setup picker screen when it returns. Kind 0 handles a country
 * choice and any other kind handles a language choice. Both read the "setup_selected_value" extra
 * and change the activity's fields. They set a changed flag and then call refreshUi, so the screen
 * redraws from the new state.
 */
package app.ui.callback

import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.InitialSetupActivity

class SetupResultCallback(@JvmField val activity: InitialSetupActivity, @JvmField val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (this.kind) {
            0 -> {
                // -1 is Activity.RESULT_OK, so a cancelled picker leaves every field unchanged.
                if (result.resultCode != -1) {
                    return 
                }
                val data = result.data
                // A missing, empty or blank value is ignored.
                val selected = data?.getStringExtra("setup_selected_value")?.takeIf(String::isNotBlank)
                if (selected == null) {
                    return 
                }
                // marketConfirmed is cleared only when a different country is picked.
                // countryChanged is set even when the same country is chosen again.
                if (selected != this.activity.country) {
                    this.activity.marketConfirmed = false
                }
                this.activity.country = selected
                this.activity.countryChanged = true
                this.activity.refreshUi()
                return 
            }
            else -> {
                if (result.resultCode != -1) {
                    return 
                }
                val data = result.data
                val selectedName = data?.getStringExtra("setup_selected_value")
                if (selectedName == null) {
                    return 
                }
                (this.activity.binding.toolbar as TextView).text = selectedName
                // Maps the shown language name to a locale code. For example, "ไทย" gives "th_TH".
                var locale = when (selectedName) {
                    "English" -> {
                        "en_US"
                    }
                    "简体中文" -> {
                        "zh_CN"
                    }
                    "繁體中文" -> {
                        "zh_TW"
                    }
                    "ไทย" -> {
                        "th_TH"
                    }
                    "Tiếng Việt" -> {
                        "vi_VN"
                    }
                    else -> {
                        null
                    }
                }
                // An unknown name keeps the current language, yet languageChanged is still set.
                if (locale == null) {
                    locale = this.activity.language
                }
                this.activity.language = locale
                this.activity.languageChanged = true
                AppUtils.toLocaleCode(locale)
                this.activity.refreshUi()
                return 
            }
        }
    }
}
