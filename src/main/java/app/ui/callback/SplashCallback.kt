/*
 * Handles results delivered to SplashActivity, and mode decides how the argument is read. Mode 0
 * applies a detected language and mode 1 goes on at once, and both end in continueLaunch. Mode 2
 * shows the first splash image, its decorations and a countdown, or goes to the main screen when
 * the list is empty. Any other mode goes to the main screen only when given true.
 */
package app.ui.callback

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.gif.GifDrawable as AnimatedDrawable
import app.util4.AppUtils
import app.util4.ImageLoader
import com.bumptech.glide.b_2
import com.bumptech.glide.m_2
import com.bumptech.glide.o_2
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.SplashImageBean
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.view.LoadingProgressView
import kotlin.jvm.internal.Lambda

class SplashCallback(
    val activity: SplashActivity,
    val mode: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> {
                value as DetectLanguageBean
                val language = value.language
                // Adopt the detected language unless one was already chosen
                if (AppUtils.getPrefs(activity).getString("Language", "").isNullOrBlank() && language != null) {
                    // Surrounding whitespace is trimmed. An all-blank language skips the change,
                    // but launch still continues.
                    val detected = language.trim().takeIf { it.isNotEmpty() }
                    if (detected != null) {
                        // The detected value is the third of pickFirstNonBlank's candidates, after
                        // two nulls and before the default language, and the result goes through
                        // toLocaleCode.
                        val newLanguage = AppUtils.toLocaleCode(
                            AppUtils.pickFirstNonBlank(null, null, detected, AppUtils.getDefaultLanguage(activity)),
                        )
                        val oldLanguage = AppUtils.getSavedLanguage()
                        // The raw detected value and the converted code are stored under separate
                        // keys, and any pending initial-setup language is removed.
                        AppUtils.getPrefs(activity).edit()
                            .putString("initial_setup_content_language", detected)
                            .putString("Language", newLanguage)
                            .remove("initial_setup_pending_language")
                            .apply()
                        // The app language is switched only when the converted old language
                        // differs. A saved value that converts to the same code causes no switch,
                        // while a null old language always switches.
                        if (oldLanguage?.let(AppUtils::toLocaleCode) != newLanguage) {
                            AppUtils.setAppLanguage(newLanguage)
                        }
                    }
                }
                // Runs whether or not a language was applied.
                activity.continueLaunch()
                Unit
            }
            1 -> {
                value as Unit
                activity.continueLaunch()
                Unit
            }
            2 -> {
                // The loading view is hidden (8 is View.GONE) in both branches.
                value as List<SplashImageBean>
                (activity.splashLayoutBinding.g as LoadingProgressView).visibility = 8
                if (value.isNotEmpty()) {
                    // Only the first image is used, and its seriesId is kept on the activity.
                    val bean = value[0]
                    activity.seriesId = bean.seriesId
                    ImageLoader.loadCover(
                        activity,
                        activity.splashLayoutBinding.d as ImageView,
                        bean.imgUrl,
                        0,
                    )
                    (activity.splashLayoutBinding.k as View).visibility = 0
                    (activity.splashLayoutBinding.f as LinearLayout).visibility = 0
                    (activity.splashLayoutBinding.i as TextView).visibility = 0
                    (activity.splashLayoutBinding.c as ConstraintLayout).visibility = 0
                    ((b_2
                        .c(activity)
                        .g(activity)
                        .l(AnimatedDrawable::class.java)
                        .a(o_2.l)
                        .B(2131165651)
                        .f() as m_2)
                        .e(2131165652) as m_2)
                        .A(activity.splashLayoutBinding.e as ImageView)
                    // Any running timer is cancelled before a new one is made, so a repeated
                    // delivery leaves only one countdown. The label starts with 5 as its format
                    // argument.
                    activity.countDownTimer?.cancel()
                    (activity.splashLayoutBinding.i as TextView).text =
                        activity.getString(2131887299, 5)
                    activity.countDownTimer =
                        VerifyCountdownTimer(activity)
                            .start()
                } else {
                    // An empty list skips the splash and goes to the main screen.
                    activity.navigateToMain()
                }
                Unit
            }
            else -> {
                value as Boolean
                // False leaves the screen as it is.
                if (value) {
                    (activity.splashLayoutBinding.g as LoadingProgressView).visibility = 8
                    activity.navigateToMain()
                }
                Unit
            }
        }
    }
}
