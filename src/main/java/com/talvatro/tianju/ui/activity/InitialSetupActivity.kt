/*
 * Runs a first-time setup screen where the user picks a country option and a language. State lives
 * in plain fields. It is written to the Bundle in onSaveInstanceState and read back in onCreate
 * before super.onCreate, so the layout can be inflated with the restored language. Two result
 * launchers and two LiveData observers feed choices and option lists back through callbacks. A
 * background thread started from initView does an environment check. applyDetectedLanguage merges
 * a detected locale without overriding fields the user already changed. refreshUi recomputes every
 * label and decides whether titleView is enabled from the current fields.
 */
package com.talvatro.tianju.ui.activity

import app.ui.callback.ElementFactory
import app.ui.callback.InitialSetupClickListener
import app.ui.callback.InitialSetupRunnable
import app.ui.callback.SetupLanguageCallback
import app.ui.callback.SetupResultCallback
import app.util.InsetsListener
import androidx.core.view.ViewCompat
import app.util.ViewCompatHelper
import picture.gallery.StartActivityContract as ResultContract
import app.databinding.ListItemBinding
import app.factory.LiveDataObserver
import app.request.CreatorViewModel
import app.util4.AppUtils

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean

class InitialSetupActivity : BaseActivity() {
    lateinit var binding: ListItemBinding
    /**
     * Matched against option values after normalizeLocaleTag; empty means no option is selected.
     */
    var country: String = ""
    var language: String = "en_US"
    /**
     * Blank until something detects a locale; applyDetectedLanguage does nothing with it while
     * blank.
     */
    var detectedLanguage: String = ""
    /**
     * These two flags stop applyDetectedLanguage from overwriting a country or language the user
     * changed.
     */
    var countryChanged = false
    var languageChanged = false
    var marketConfirmed = false
    /**
     * While true, configuration changes skip refreshUi and titleView stays disabled.
     */
    var inProgress = false
    /**
     * Kept as value/label pairs; findSelectedOption searches it in order.
     */
    var languageOptions: List<SetupLanguageOptionBean> = emptyList()

    /**
     * Created lazily from ElementFactory.footerItem(); a wrong type fails the cast on first
     * access.
     */
    val viewModel: CreatorViewModel by lazy { ElementFactory.footerItem() as CreatorViewModel }

    /**
     * Registered as property initializers, which is before the activity starts, as
     * registerForActivityResult requires; the two launchers differ only in the callback index.
     */
    val countryLauncher =
        registerForActivityResult(ResultContract(6), SetupResultCallback(this, 0))

    val languageLauncher =
        registerForActivityResult(ResultContract(6), SetupResultCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getBooleanExtra("extra_force_initial_setup", false)
        // A saved language wins; if there is no saved state or no saved key, getString gives null
        // and the AppUtils default is used.
        language = savedInstanceState?.getString(KEY_LANGUAGE) ?: AppUtils.getDefaultLanguage(this)
        if (savedInstanceState != null) {
            country = savedInstanceState.getString(KEY_COUNTRY).orEmpty()
            detectedLanguage = savedInstanceState.getString(KEY_DETECTED_LANGUAGE).orEmpty()
            countryChanged = savedInstanceState.getBoolean(KEY_COUNTRY_CHANGED, false)
            languageChanged = savedInstanceState.getBoolean(KEY_LANGUAGE_CHANGED, false)
            marketConfirmed = savedInstanceState.getBoolean(KEY_MARKET_CONFIRMED, false)
            // Absent lists become empty. zip stops at the shorter list, so three values with two
            // labels restore only two options.
            val values = savedInstanceState.getStringArrayList(KEY_OPTION_VALUES).orEmpty()
            val labels = savedInstanceState.getStringArrayList(KEY_OPTION_LABELS).orEmpty()
            languageOptions =
                values.zip(labels).map { (value, label) ->
                    SetupLanguageOptionBean(value, label)
                }
        }

        // Called last, so everything the base class runs inside onCreate sees the restored fields.
        super.onCreate(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Skipped while inProgress, so a rotation mid-operation does not re-enable titleView.
        if (!inProgress) {
            refreshUi()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_COUNTRY, country)
        outState.putString(KEY_LANGUAGE, language)
        outState.putString(KEY_DETECTED_LANGUAGE, detectedLanguage)
        outState.putBoolean(KEY_COUNTRY_CHANGED, countryChanged)
        outState.putBoolean(KEY_LANGUAGE_CHANGED, languageChanged)
        outState.putBoolean(KEY_MARKET_CONFIRMED, marketConfirmed)
        // Options are saved as two parallel lists in the same order, which onCreate zips back into
        // pairs.
        ArrayList<String>(languageOptions.map { option: SetupLanguageOptionBean ->
                option.value
            }).also { array: ArrayList<String> ->
                outState.putStringArrayList(KEY_OPTION_VALUES, array)
            }
        ArrayList<String>(languageOptions.map { option: SetupLanguageOptionBean ->
                option.label
            }).also { array: ArrayList<String> ->
                outState.putStringArrayList(KEY_OPTION_LABELS, array)
            }
        super.onSaveInstanceState(outState)
    }

    override fun initData() {
        // Both observers use this activity as lifecycle owner; SetupLanguageCallback indexes 0 and
        // 1 tell the two streams apart.
        this.viewModel.revenueData.e(this, LiveDataObserver(25, SetupLanguageCallback(this, 0)))
        this.viewModel.listData.e(this, LiveDataObserver(25, SetupLanguageCallback(this, 1)))
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        // The inflater is cloned with the context returned by AppUtils.wrapWithLanguage for the
        // current language, so inflation uses that context instead of the activity's own.
        val inflater = layoutInflater.cloneInContext(AppUtils.wrapWithLanguage(this, language))
        val view = inflater.inflate(2131492930, null, false)
        // 逐个查找必需的子 View，缺失时抛出带资源名的异常
        var missingId = 2131296337
        // Same pattern as elsewhere: missingId tracks the id being checked so the thrown message
        // names the first one that is absent.
        if (e_2.v(view, 2131296337) as LinearLayout? != null) {
            missingId = 2131296394
            val firstText = e_2.v(view, 2131296394) as TextView?
            if (firstText != null) {
                missingId = 2131296452
                val firstLayout = e_2.v(view, 2131296452) as LinearLayout?
                if (firstLayout != null) {
                    missingId = 2131296755
                    val iconImage = e_2.v(view, 2131296755) as ImageView?
                    if (iconImage != null) {
                        val root = view as ConstraintLayout
                        missingId = 2131297208
                        val secondLayout = e_2.v(view, 2131297208) as LinearLayout?
                        if (secondLayout != null) {
                            missingId = 2131297214
                            val thirdLayout = e_2.v(view, 2131297214) as LinearLayout?
                            if (thirdLayout != null) {
                                missingId = 2131297567
                                val secondText = e_2.v(view, 2131297567) as TextView?
                                if (secondText != null) {
                                    missingId = 2131297647
                                    val thirdText = e_2.v(view, 2131297647) as TextView?
                                    if (thirdText != null) {
                                        missingId = 2131297802
                                        if (e_2.v(view, 2131297802) as TextView? != null) {
                                            // The root ConstraintLayout is passed in two
                                            // positions; createContentView returns contentLayout.
                                            binding = ListItemBinding(
                                                root,
                                                firstText,
                                                firstLayout,
                                                iconImage,
                                                root,
                                                secondLayout,
                                                thirdLayout,
                                                secondText,
                                                thirdText
                                            )
                                            AppUtils.toLocaleCode(language)
                                            return binding.contentLayout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        setupImmersiveStatusBar()
        setLightStatusBars(true)
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, InsetsListener(4))
        ViewCompatHelper.requestApplyInsets(binding.contentLayout)
        (binding.firstView as LinearLayout).setOnClickListener(InitialSetupClickListener(this, 0))
        (binding.secondView as LinearLayout).setOnClickListener(InitialSetupClickListener(this, 1))
        (binding.headerLayout as LinearLayout).setOnClickListener(InitialSetupClickListener(this, 2))
        binding.titleView.setOnClickListener(InitialSetupClickListener(this, 3))
        // The UI is filled from the restored fields first, then the check runs on its own named
        // thread.
        refreshUi()
        Thread(InitialSetupRunnable(this, 0), "initial-setup-environment-check").start()
    }

    /**
     * Compares normalized tags, so option "zh-CN" matches country " zh_cn " because both become
     * "zh_cn". Returns the first match, or null when nothing matches or the list is empty.
     */
    fun findSelectedOption(): SetupLanguageOptionBean? =
        languageOptions.firstOrNull { option: SetupLanguageOptionBean ->
            normalizeLocaleTag(option.value) == normalizeLocaleTag(country)
        }

    fun refreshUi() {
        (binding.subtitleView as TextView).text =
            findSelectedOption()?.label ?: binding.contentLayout.context.getString(2131887271)
        (binding.toolbar as TextView).text =
            when (normalizeLocaleTag(language)) {
                "zh_cn" -> "简体中文"
                "zh_tw", "zh_hk", "zh_mo" -> "繁體中文"
                "en_us" -> "English"
                "vi_vn" -> "Tiếng Việt"
                "th_th" -> "ไทย"
                else -> (binding.toolbar as TextView).text.toString()
            }
        // The icon resource depends only on marketConfirmed.
        binding.iconView.setImageResource(if (marketConfirmed) 2131689611 else 2131689610)
        // All four conditions must hold; with no matching option or a blank language it stays
        // disabled, and alpha drops to 0.5 to show it.
        binding.titleView.isEnabled = !inProgress && marketConfirmed && findSelectedOption() != null && language.isNotBlank()
        binding.titleView.alpha = if (binding.titleView.isEnabled) 1f else 0.5f
    }

    companion object {
        /**
         * Bundle keys used by onSaveInstanceState and onCreate; the two must agree.
         */
        private const val KEY_COUNTRY = "setup_country"
        private const val KEY_LANGUAGE = "setup_language"
        private const val KEY_DETECTED_LANGUAGE = "setup_detected_language"
        private const val KEY_COUNTRY_CHANGED = "setup_country_changed"
        private const val KEY_LANGUAGE_CHANGED = "setup_language_changed"
        private const val KEY_MARKET_CONFIRMED = "setup_market_confirmed"
        private const val KEY_OPTION_VALUES = "setup_option_values"
        private const val KEY_OPTION_LABELS = "setup_option_labels"

        @JvmStatic
        fun applyDetectedLanguage(activity: InitialSetupActivity) {
            if (activity.detectedLanguage.isNotBlank()) {
                if (!activity.countryChanged) {
                    if (normalizeLocaleTag(activity.country) != normalizeLocaleTag(activity.detectedLanguage)) {
                        activity.marketConfirmed = false
                    }
                    activity.country = activity.detectedLanguage
                }
                if (!activity.languageChanged) {
                    activity.language = AppUtils.toLocaleCode(activity.detectedLanguage)
                }
            }
            AppUtils.toLocaleCode(activity.language)
            activity.refreshUi()
        }

        @JvmStatic
        fun normalizeLocaleTag(locale: String): String = locale.trim().replace('-', '_')
            .lowercase()
    }
}
