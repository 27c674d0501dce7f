/*
 * Builds a language settings screen and shows its labels in the language held in currentLanguage.
 * createContentView inflates the layout, checks every required child and stores them in binding,
 * and initView reads binding, so createContentView must run first. initView then sets up insets
 * and click listeners, works out currentLanguage and calls refreshTexts. refreshTexts reads the
 * strings through a context wrapped with currentLanguage, and it uses selectedLanguage, when that
 * is not blank, in place of the stored content language. onConfigurationChanged works out
 * currentLanguage again and redraws the labels, while initData watches the account profile and
 * triggers a refresh of it.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.databinding.CardBinding
import app.factory.LiveDataObserver
import app.insets.WindowInsetsListener
import app.request.AccountViewModel
import app.ui.callback.ElementFactory
import app.ui.callback.LanguageSelectCallback
import app.ui.callback.LanguageSettingsClickListener
import insets.InsetsListenerHelper as InsetsListenerUtils
import insets.InsetsDispatcher as InsetsRequestUtils
import app.util4.AppUtils
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class LanguageSettingsActivity : BaseActivity() {

    /**
     * Assigned only when createContentView finds every view; reading it before that, or after a
     * failed lookup, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CardBinding
    /**
     * Created on first access from ElementFactory.cardItem(); the cast throws ClassCastException
     * if that result is not an AccountViewModel.
     */
    val viewModel: AccountViewModel by lazy { ElementFactory.cardItem() as AccountViewModel }
    /**
     * Empty or blank means no choice has been made, so refreshTexts falls back to
     * AppUtils.getContentLanguage for the content-language label.
     */
    var selectedLanguage = ""
    /**
     * Holds "zh_CN" only until initView replaces it with the device default; that value matches no
     * case in refreshTexts and so shows appLanguageCn.
     */
    var currentLanguage = "zh_CN"


    override fun initData() {
        // The observer is tied to this activity's lifecycle, so it receives values only while the
        // screen is active.
        viewModel.userProfile.observe(
            this,
            LiveDataObserver(LanguageSelectCallback(this, 0))
        )
        // Runs after the observer is registered, so the observer is in place when the refresh
        // runs.
        AccountViewModel.refreshDefault(viewModel)
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        // Inflated with no parent and not attached; the root itself becomes the content view.
        val rootView = layoutInflater.inflate(R.layout.card, null, false)
        // Every required child must be present; the first missing one is reported by name
        var missingId = R.id.tvAction
        // missingId is updated before each lookup, so a null result leaves the id of the view that
        // was not found for the error below.
        val tvAction = e_2.v(rootView, R.id.tvAction) as TextView?
        if (tvAction != null) {
            missingId = R.id.ivBack
            val btnBack = e_2.v(rootView, R.id.ivBack) as AppCompatImageButton?
            if (btnBack != null) {
                missingId = R.id.ivIcon
                val ivIcon = e_2.v(rootView, R.id.ivIcon) as ImageView?
                if (ivIcon != null) {
                    // The layout's root must be a ConstraintLayout, or this cast throws
                    // ClassCastException.
                    val rootLayout = rootView as ConstraintLayout
                    missingId = R.id.llSecondItem
                    val llSecondItem = e_2.v(rootView, R.id.llSecondItem) as FrameLayout?
                    if (llSecondItem != null) {
                        missingId = R.id.llThirdItem
                        val llThirdItem = e_2.v(rootView, R.id.llThirdItem) as FrameLayout?
                        if (llThirdItem != null) {
                            missingId = R.id.nestedScrollView
                            val nestedScrollView = e_2.v(rootView, R.id.nestedScrollView) as NestedScrollView?
                            if (nestedScrollView != null) {
                                missingId = R.id.toolbar
                                val toolbarLayout = e_2.v(rootView, R.id.toolbar) as FrameLayout?
                                if (toolbarLayout != null) {
                                    missingId = R.id.sfivLeft
                                    val sfivLeft = e_2.v(rootView, R.id.sfivLeft) as TextView?
                                    if (sfivLeft != null) {
                                        missingId = R.id.sfivRight
                                        val sfivRight = e_2.v(rootView, R.id.sfivRight) as TextView?
                                        if (sfivRight != null) {
                                            missingId = R.id.tvCenter
                                            val tvCenter = e_2.v(rootView, R.id.tvCenter) as TextView?
                                            if (tvCenter != null) {
                                                missingId = R.id.tvLeft
                                                val tvLeft = e_2.v(rootView, R.id.tvLeft) as TextView?
                                                if (tvLeft != null) {
                                                    missingId = R.id.tvRight
                                                    val tvRight = e_2.v(rootView, R.id.tvRight) as AppCompatTextView?
                                                    if (tvRight != null) {
                                                        binding = CardBinding(
                                                            rootLayout,
                                                            tvAction,
                                                            btnBack,
                                                            rootLayout,
                                                            llThirdItem,
                                                            toolbarLayout,
                                                            sfivLeft,
                                                            sfivRight,
                                                            tvCenter,
                                                            tvLeft,
                                                            tvRight
                                                        )
                                                        return rootLayout
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the "package:type/entry" form, for example
        // "com.talvatro.tianju:id/toolbar".
        val missingIdName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingIdName))
    }

    override fun initView() {
        setupImmersiveStatusBar()
        setLightStatusBars(isLight = true)
        // 72dp converted to pixels and truncated; at density 3.0 this gives 216 px.
        val fixedTopOffsetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            72f,
            resources.displayMetrics
        ).toInt()
        InsetsListenerUtils.setListener(
            binding.contentLayout,
            WindowInsetsListener(fixedTopOffsetPx, 12, this)
        )
        // Asks for a fresh insets pass so the listener just set also runs when the insets were
        // already dispatched.
        InsetsRequestUtils.requestApplyInsets(binding.contentLayout)
        // Must be set before refreshTexts below, which wraps its context with this code.
        currentLanguage = AppUtils.toLocaleCode(AppUtils.getDefaultLanguage(this))

        (binding.actionButton as AppCompatImageButton).setOnClickListener(LanguageSettingsClickListener(this, 0))
        (binding.frameView as FrameLayout).setOnClickListener(LanguageSettingsClickListener(this, 1))
        // The three listeners share one class; the second argument (0, 1, 2) tells the back
        // button, the frame and the confirm title apart.
        binding.titleView.setOnClickListener(LanguageSettingsClickListener(this, 2))

        refreshTexts()
    }

    /**
     * Every label is read from localizedContext rather than from the activity, so the text follows
     * currentLanguage even when the activity's own resources use another locale.
     */
    fun refreshTexts() {
        val localizedContext = AppUtils.wrapWithLanguage(
            this,
            currentLanguage
        )
        (binding.labelView as AppCompatTextView).text = localizedContext.getString(R.string.languageSettingsTitle)
        binding.firstTextView.text = localizedContext.getString(R.string.languageAssistant)
        // Normalised before matching: "zh-TW" becomes "zh_tw" and maps to languageTw, while an
        // unlisted value such as "en" falls to languageCn.
        val contentLanguageName = (selectedLanguage.ifBlank { AppUtils.getContentLanguage(this) })
            .replace('-', '_')
            .lowercase()
        // languageContent is a format string, and the chosen language name fills its argument.
        binding.secondTextView.text = localizedContext.getString(
            R.string.languageContent,
            localizedContext.getString(
                when (contentLanguageName) {
                    "tw", "zh_tw" -> R.string.languageTw
                    "hk", "zh_hk" -> R.string.languageHk
                    "mo", "zh_mo" -> R.string.languageMo
                    "th", "th_th" -> R.string.languageTh
                    "vi", "vi_vn" -> R.string.languageVi
                    else -> R.string.languageCn
                }
            )
        )
        binding.thirdTextView.text = localizedContext.getString(R.string.languageSwitchServer)
        // Unlike the content match above, this match is case-sensitive, so only the exact forms
        // such as "zh_TW" or "en_US" select a non-default label.
        binding.fourthTextView.text = localizedContext.getString(
            when (currentLanguage) {
                "zh_TW" -> R.string.appLanguageTw
                "en_US" -> R.string.appLanguageEn
                "th_TH" -> R.string.appLanguageTh
                "vi_VN" -> R.string.appLanguageVi
                else -> R.string.appLanguageCn
            }
        )
        binding.titleView.text = localizedContext.getString(R.string.languageConfirm)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reread on each configuration change, because the default language may have changed while
        // the activity stayed alive.
        currentLanguage = AppUtils.toLocaleCode(AppUtils.getDefaultLanguage(this))
        refreshTexts()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
