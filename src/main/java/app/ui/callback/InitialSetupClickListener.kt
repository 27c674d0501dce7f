/*
 * Handles clicks on the initial setup screen, with the action code picking one of four steps: open
 * the country picker, open the language picker, toggle market confirmation, or finish setup. Both
 * pickers are SetupSelectionActivity, started through the activity's result launchers and
 * prefilled with the text currently shown in a header view. Finishing reads activity state set by
 * the earlier steps and goes ahead only once a market is selected and confirmed.
 */
package app.ui.callback

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import setup.SelectionType

/**
 * Codes 0 to 2 map to their own branches, and every other value runs the finish step.
 */
class InitialSetupClickListener(
    val activity: InitialSetupActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Choosing a country needs language options first. With none, a hint toast is
                // shown and InitialSetupRunnable with code 1 runs synchronously on this thread.
                if (activity.languageOptions.isEmpty()) {
                    AppUtils.showToast(activity.binding.contentLayout.context.getString(R.string.select_language_hint))
                    InitialSetupRunnable(activity, 1).run()
                } else {
                    activity.countryLauncher.launch(
                        SetupSelectionActivity.createIntent(
                            activity,
                            SelectionType.COUNTRY,
                            (activity.binding.subtitleView as TextView).text.toString(),
                            activity.languageOptions
                        )
                    )
                }
            }
            1 -> {
                activity.languageLauncher.launch(
                    SetupSelectionActivity.createIntent(
                        activity,
                        SelectionType.LANGUAGE,
                        (activity.binding.toolbar as TextView).text.toString(),
                        emptyList()
                    )
                )
            }
            2 -> {
                // refreshUi must follow, so the screen shows the flipped flag.
                activity.marketConfirmed = !activity.marketConfirmed
                activity.refreshUi()
            }
            else -> {
                val selectedMarket = activity.findSelectedOption()
                // Setting inProgress and disabling titleView stop a second tap from repeating the
                // save and the navigation.
                if (selectedMarket != null && activity.marketConfirmed && !activity.inProgress) {
                    activity.inProgress = true
                    activity.binding.titleView.isEnabled = false
                    val localeCode = AppUtils.toLocaleCode(activity.language)
                    val countryValue = selectedMarket.value
                    AppUtils.saveString("initial_setup_country", countryValue)
                    AppUtils.saveString("Language", localeCode)
                    AppUtils.saveString("initial_setup_content_language", countryValue)
                    // The pending language and country are cleared by storing empty strings.
                    AppUtils.saveString("initial_setup_pending_language", "")
                    AppUtils.saveString("initial_setup_pending_country", "")
                    AppUtils.saveBoolean("initial_setup_completed", true)
                    AppUtils.setAppLanguage(localeCode)
                    activity.setResult(Activity.RESULT_OK)
                    val intent = SessionManager.createHomeIntent(activity)
                    // NEW_TASK combined with CLEAR_TASK replaces the whole task, so back does not
                    // return to setup. overridePendingTransition(0, 0) then removes the switch
                    // animation.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                }
            }
        }
    }
}

