/*
 * Runs one of three locale steps on the login screen, chosen by mode. Modes 0 and 1 open a
 * RegisterLocaleOptionDialog listing countries or languages, seeded with the pending selection.
 * Each hands the pick to a LoginLocaleSelector, which writes it back to activity.selectedLocale.
 * Any other mode commits that pending selection: it stores it as cachedLocale, clears the pending
 * and dialog state and sends an UpdateLanguageParam request through the view model. When no dialog
 * pick is pending, the locale given to the constructor is what gets shown or committed.
 */
package app.ui.callback

import app.adapter.LocaleOption
import popup.PopupOptions
import app.request.RequestScope
import app.request.StateUpdateCallback
import app.request.UpdateLanguageCall
import app.util4.LocaleSelection
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.UpdateLanguageParam
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog

internal class LoginLanguageAction(
    private val activity: LoginActivity,
    private val locale: LocaleSelection,
    private val mode: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        when (mode) {
            0 -> {
                // A pick still pending from an earlier dialog wins over the locale passed in, so
                // reopening the dialog starts from the last selection.
                val updated = activity.selectedLocale ?: locale
                // Checked before anything is built, so no popup is attached to a finishing or
                // destroyed activity.
                if (activity.isFinishing || activity.isDestroyed) return
                val options = activity.languageOptions.map { LocaleOption(it.value, it.label) }
                val dialog = RegisterLocaleOptionDialog(
                    activity,
                    R.string.settings_country_region,
                    options,
                    updated.country,
                    LoginLocaleSelector(activity, updated, 0),
                )
                // Kept on the activity so the selector can clear it once an option is picked.
                activity.localeOptionDialog = dialog
                // Both dialog branches use identical settings: dismiss on back press, outside
                // touch or auto-dismiss, with a blurred background, no shadow, no animation, no
                // swipe-to-dismiss and not full screen.
                val popupOptions = PopupOptions()
                popupOptions.dismissOnBackPress = true
                popupOptions.dismissOnOutsideTouch = true
                popupOptions.autoDismiss = true
                popupOptions.statusBarColor = null
                popupOptions.statusBarDarkTextType = null
                popupOptions.swipeToDismiss = false
                popupOptions.keyboardAutoHide = true
                popupOptions.bgColor = null
                popupOptions.hasBlurBg = true
                popupOptions.hasShadowBg = false
                popupOptions.hasAnimation = false
                popupOptions.fullScreen = false
                dialog.popupInfo = popupOptions
                dialog.show()
            }
            1 -> {
                val updated = activity.selectedLocale ?: locale
                if (activity.isFinishing || activity.isDestroyed) return
                // Unlike the country list, which is mapped from activity.languageOptions, the
                // language list is fixed here, and updated.language is passed as the current
                // value.
                val options = listOf(
                    LocaleOption("en_US", "English"),
                    LocaleOption("zh_CN", "\u7b80\u4f53\u4e2d\u6587"),
                    LocaleOption("zh_TW", "\u7e41\u9ad4\u4e2d\u6587"),
                    LocaleOption("th_TH", "\u0e44\u0e17\u0e22"),
                    LocaleOption("vi_VN", "Ti\u1ebfng Vi\u1ec7t"),
                )
                // Mode 1 is passed to the selector so that a pick replaces the language rather
                // than the country.
                val dialog = RegisterLocaleOptionDialog(
                    activity,
                    R.string.settings_language,
                    options,
                    updated.language,
                    LoginLocaleSelector(activity, updated, 1),
                )
                activity.localeOptionDialog = dialog
                val popupOptions = PopupOptions()
                popupOptions.dismissOnBackPress = true
                popupOptions.dismissOnOutsideTouch = true
                popupOptions.autoDismiss = true
                popupOptions.statusBarColor = null
                popupOptions.statusBarDarkTextType = null
                popupOptions.swipeToDismiss = false
                popupOptions.keyboardAutoHide = true
                popupOptions.bgColor = null
                popupOptions.hasBlurBg = true
                popupOptions.hasShadowBg = false
                popupOptions.hasAnimation = false
                popupOptions.fullScreen = false
                dialog.popupInfo = popupOptions
                dialog.show()
            }
            else -> {
                // Commits the choice. After the pending and dialog references are cleared, a later
                // dialog starts again from the locale given to its own action.
                val pending = activity.selectedLocale ?: locale
                activity.cachedLocale = pending
                activity.selectedLocale = null
                activity.localeDialog = null
                // Resets the activity's resume and dismissal flags before the request is sent.
                activity.resumed2 = false
                activity.dismissed = true
                val viewModel = activity.viewModel
                val param = UpdateLanguageParam(pending.country)
                com.bumptech.glide.c_2.G(
                    viewModel,
                    UpdateLanguageCall(param),
                    StateUpdateCallback(viewModel, 7),
                    StateUpdateCallback(viewModel, 8),
                    RequestScope.Global,
                )
            }
        }
    }
}
