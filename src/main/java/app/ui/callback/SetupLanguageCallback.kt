/*
 * Feeds language data to InitialSetupActivity: kind 0 receives the option list, and any other kind
 * receives the detected language. Both store their value on the activity and call
 * applyDetectedLanguage, but results that arrive while inProgress is true are ignored.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.InitialSetupActivity

class SetupLanguageCallback(
    private val activity: InitialSetupActivity,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val options = (value as List<SetupLanguageOptionBean>)
                if (!activity.inProgress) {
                    // Options with a blank value or label are dropped, so three options where one
                    // has a blank label leave two.
                    activity.languageOptions = options.filter { option ->
                        option.value.isNotBlank() && option.label.isNotBlank()
                    }
                    InitialSetupActivity.applyDetectedLanguage(activity)
                }
            }
            else -> {
                val info = (value as DetectLanguageBean)
                if (!activity.inProgress) {
                    activity.detectedLanguage = info.language.trim()
                    InitialSetupActivity.applyDetectedLanguage(activity)
                }
            }
        }
    }
}
