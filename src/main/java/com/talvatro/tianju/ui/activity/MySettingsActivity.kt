/*
 * Drives a settings screen. createContentView inflates the binding, initView styles the rows and
 * attaches click listeners, and initData connects the AccountViewModel's live data to callbacks
 * and asks for a refresh. The fields languageTag, localeTag and videoQuality hold the chosen
 * settings; updateLabels and updateLanguageRow read them to redraw row text in that language.
 * binding is lateinit, so createContentView must run before initView or any update method. The
 * environment row appears only for a matching saved account or when the test-environment
 * preference is on.
 */
package com.talvatro.tianju.ui.activity

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.comment.VideoTrackUtils
import app.databinding.ItemBinding
import app.databinding.MySettingsBinding
import app.dispatch3.MultiListener
import app.insets.WindowInsetsListener
import app.request.AccountViewModel
import app.ui.callback.ChangedCallback
import app.ui.callback.MySettingsCallback
import app.ui.callback.MySettingsClickListener
import androidx.core.view.ViewCompat
import app.util.ViewCompatHelper
import app.util4.AppUtils
import app.util4.DigestUtil
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import picture.gallery.StartActivityContract

class MySettingsActivity : BaseActivity() {

    lateinit var binding: MySettingsBinding
    @get:JvmName("getViewModelValue")
    val viewModel by lazy { AccountViewModel() }

    var mobileNumber: String = ""
    var emailAddress: String = ""
    var countryCode: String = "+86"
    var localeTag: String = ""
    var languageTag: String = "zh_CN"
    var videoQuality: Int = -1  // -1: 自动, 0: 流畅, 1: 标清, 2: 高清
    var isDarkTheme: Boolean = false
    private var refreshNeeded: Boolean = false
    /** Set by the log-out click until the log-out request answers. */
    var isLogoutPending: Boolean = false

    override fun shouldRefreshLanguage(): Boolean = false

    /**
     * Region comes from localeTag, or from the app's content language when localeTag is blank; it
     * is normalised before matching, so "zh-HK" becomes "zh_hk" and picks regional_hk. Any
     * unmatched region falls back to regional_cn. languageTag is matched exactly and
     * case-sensitively, so "en_us" falls through to lang_name_zh_cn. For region "th" with "en_US"
     * the result is the Thai region name, a slash, then the English language name.
     */
    fun getLanguageDisplayName(context: Context): String {
        val region = localeTag.ifBlank { AppUtils.getContentLanguage(this) }
        val regionCode = region.replace('-', '_').lowercase()
        val regionName = when (regionCode) {
            "zh_hk", "hk" -> context.getString(R.string.regional_hk)
            "zh_mo", "mo" -> context.getString(R.string.regional_mo)
            "zh_tw", "tw" -> context.getString(R.string.regional_tw)
            "th_th", "th" -> context.getString(R.string.regional_th)
            "vi_vn", "vi" -> context.getString(R.string.regional_vi)
            else -> context.getString(R.string.regional_cn)
        }
        val lang = when (languageTag) {
            "en_US" -> context.getString(R.string.lang_name_en)
            "zh_TW" -> context.getString(R.string.lang_name_zh_tw)
            "vi_VN" -> context.getString(R.string.lang_name_vi)
            "th_TH" -> context.getString(R.string.lang_name_th)
            else -> context.getString(R.string.lang_name_zh_cn)
        }
        return "$regionName/$lang"
    }

    fun getViewModel(): AccountViewModel = viewModel

    /** 按指定语言更新所有可见文案 */
    fun updateLabels() {
        // Strings are resolved through a context wrapped with languageTag, so the labels follow
        // the chosen language rather than the activity's current configuration.
        val ctx = AppUtils.wrapWithLanguage(this, languageTag)
        binding.titleView.text = ctx.getString(R.string.setting)
        binding.avatar.titleView.text = ctx.getString(R.string.change_avatar)
        binding.rowResetPassword.titleView.text = ctx.getString(R.string.reset_password)
        binding.rowContact.titleView.text = ctx.getString(R.string.about_us)
        binding.rowUserAgreement.titleView.text = ctx.getString(R.string.user_agreement)
        binding.rowPrivacy.titleView.text = ctx.getString(R.string.privacy_agreement)
        binding.rowQuality.titleView.text = ctx.getString(R.string.video_quality)
        // Values other than -1, 0 and 1 all map to quality_hd; initView clamps the stored value to
        // the range -1 to 2.
        binding.rowQuality.subtitleView.text = ctx.getString(when (videoQuality) { -1 -> R.string.video_quality_auto; 0 -> R.string.quality_smooth; 1 -> R.string.quality_sd; else -> R.string.quality_hd })
        binding.rowLanguage.titleView.text = ctx.getString(R.string.language_preference)
        binding.rowLanguage.subtitleView.text = getLanguageDisplayName(ctx)
        binding.rowAccountDelete.titleView.text = ctx.getString(R.string.delete_account)
        binding.subtitleView.text = ctx.getString(R.string.login_exit)
    }

    /**
     * The row is shown for a locked account or when the test-environment flag is on; its subtitle
     * is always made visible and shows the test or formal label from that flag alone.
     */
    fun updateEnvironmentRow() {
        val currentUid = AppUtils.getPrefString("useId")
        // 仅当登录账号与保存的环境账号一致，且其手机号或邮箱的哈希在名单中时才显示
        val accountLocked = if (SessionManager.isLoggedIn() &&
            currentUid == AppUtils.getPrefString("environment_account_id")
        ) {
            val savedMobile = AppUtils.getPrefString("environment_account_mobile")
            val savedEmail = AppUtils.getPrefString("environment_account_email")
            // Only the digits of the mobile are hashed, so "+86 138-0000-0000" is hashed as
            // "8613800000000"; a result shorter than 7 digits is never checked.
            val digitsOnly = (savedMobile ?: "").filter { it.isDigit() }
            // Email is trimmed and lower-cased before hashing, and it must be longer than 3
            // characters to be checked.
            val trimmed = (savedEmail ?: "").trim().lowercase()
            val sha256Set = DigestUtil.knownHashes
            val mobileMatch = digitsOnly.length >= 7 && sha256Set.contains(DigestUtil.sha256Hex(digitsOnly))
            val emailMatch = trimmed.length > 3 && sha256Set.contains(DigestUtil.sha256Hex(trimmed))
            mobileMatch || emailMatch
        } else {
            false
        }
        // Read from its own private preferences file, separate from the AppUtils preferences used
        // above.
        val useTestEnvironment = getSharedPreferences("server_environment", MODE_PRIVATE)
            .getBoolean("test_environment", false)
        binding.rowEnvironment.root.visibility = if (accountLocked || useTestEnvironment) View.VISIBLE else View.GONE
        binding.rowEnvironment.subtitleView.visibility = View.VISIBLE
        binding.rowEnvironment.subtitleView.setText(if (useTestEnvironment) R.string.env_test else R.string.env_formal)
    }

    fun updateLanguageRow() {
        val ctx = AppUtils.wrapWithLanguage(this, languageTag)
        binding.rowLanguage.titleView.text = ctx.getString(R.string.language_preference)
        binding.rowLanguage.subtitleView.text = getLanguageDisplayName(ctx)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-reads the system default language on each configuration change, replacing any value
        // set in languageTag, then redraws every label.
        languageTag = AppUtils.toLocaleCode(AppUtils.getDefaultLanguage(this))
        updateLabels()
    }

    override fun initData() {
        bindViewModels(getViewModel())
        // The three observers share the same callback class and are told apart only by the second
        // constructor argument.
        getViewModel().userProfile.observe(this, ChangedCallback(0, MySettingsCallback(this, 0)))
        getViewModel().toastMessage.observe(this, ChangedCallback(0, MySettingsCallback(this, 1)))
        getViewModel().shareResult.observe(this, ChangedCallback(0, MySettingsCallback(this, 2)))
        // Issues the initial load after the observers are attached, so its first results reach
        // them.
        AccountViewModel.refreshDefault(getViewModel())
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = MySettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        setupImmersiveStatusBar()
        // Uses the theme's actionBarSize when it resolves, otherwise the app's default action bar
        // height dimension.
        val actionBarHeight = run {
            val tv = TypedValue()
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(R.dimen.action_bar_default_height)
            }
        }
        // The computed height is passed to the insets listener together with the activity;
        // requesting insets at once makes it run without waiting for the next layout pass.
        ViewCompat.setOnApplyWindowInsetsListener(binding.profile, WindowInsetsListener(actionBarHeight, 14, this))
        ViewCompatHelper.requestApplyInsets(binding.profile)
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        // Dark status bar icons are used in light mode and light icons in night mode; the back
        // icon is picked to match.
        setLightStatusBars(!isNightMode)
        val navRes = if (isNightMode) R.drawable.ic_nav_back_dark else R.drawable.ic_nav_back_light
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, navRes)
        binding.toolbar.setNavigationOnClickListener(MySettingsClickListener(this, 0))
        languageTag = AppUtils.toLocaleCode(AppUtils.getDefaultLanguage(this))
        // Clamps the stored preference, so a saved 5 becomes 2 and a saved -3 becomes -1; a
        // missing value defaults to -1.
        videoQuality = AppUtils.getInt(-1, "preferred_video_quality").coerceIn(-1, 2)
        listOf(
            binding.rowResetPassword to R.string.reset_password,
            binding.rowContact to R.string.about_us,
            binding.rowUserAgreement to R.string.user_agreement,
            binding.rowPrivacy to R.string.privacy_agreement,
            binding.rowEnvironment to R.string.setting_environment,
        ).forEach { (item, textRes) ->
            bindRow(item, textRes)
        }
        // Must come after bindRow on rowEnvironment, because bindRow hides the subtitle and sets
        // visibility that this call then overrides.
        updateEnvironmentRow()
        bindRow(binding.rowQuality, R.string.video_quality)
        bindRow(binding.rowAccountDelete, R.string.delete_account)
        // bindRow hides every subtitle, so the rows that show a value turn theirs back on
        // afterwards.
        binding.rowQuality.subtitleView.visibility = View.VISIBLE
        bindRow(binding.rowLanguage, R.string.setting_language)
        binding.rowLanguage.subtitleView.visibility = View.VISIBLE
        // When a language is already saved, the language row is hidden and gets no click listener.
        binding.rowLanguage.root.visibility = if (AppUtils.hasSavedLanguage()) View.GONE else View.VISIBLE
        binding.avatar.titleView.setText(R.string.change_avatar)
        binding.avatar.iconView.visibility = View.GONE
        binding.avatar.subtitleView.visibility = View.VISIBLE
        binding.rowEnvironment.root.setOnClickListener(MySettingsClickListener(this, 2))
        binding.subtitleView.foreground = null
        binding.rowResetPassword.root.setOnClickListener(MySettingsClickListener(this, 3))
        binding.rowContact.root.setOnClickListener(MySettingsClickListener(this, 4))
        binding.rowUserAgreement.root.setOnClickListener(MySettingsClickListener(this, 5))
        binding.rowPrivacy.root.setOnClickListener(MySettingsClickListener(this, 6))
        binding.rowQuality.root.setOnClickListener(MySettingsClickListener(this, 7))
        if (!AppUtils.hasSavedLanguage()) {
            binding.rowLanguage.root.setOnClickListener(MySettingsClickListener(this, 8))
        }
        binding.rowAccountDelete.root.setOnClickListener(MySettingsClickListener(this, 9))
        binding.subtitleView.setOnClickListener(MySettingsClickListener(this, 1))
        // Runs after the row setup so the titles set by bindRow are replaced by text in
        // languageTag.
        updateLabels()
        // Replaces the quality subtitle that updateLabels just set with the text from
        // VideoTrackUtils for the same videoQuality.
        binding.rowQuality.subtitleView.text = VideoTrackUtils.trackDescription(this, videoQuality)
    }

    /**
     * Registered as a property initializer so registration happens while the activity is being
     * constructed, before it starts, as the AndroidX result API requires.
     */
    val resultLauncher = registerForActivityResult(
        StartActivityContract(6),
        MultiListener(this, 14)::onActivityResult
    )

    companion object {
        // Gives a row its title, hides its subtitle, shows its icon and makes the whole row
        // clickable and focusable with the press-feedback background; callers re-show subtitles
        // they need.
        fun bindRow(item: ItemBinding, textRes: Int) {
            item.run {
                titleView.setText(textRes)
                subtitleView.visibility = View.GONE
                iconView.visibility = View.VISIBLE
                root.run {
                    setBackgroundResource(R.drawable.setting_item_press_feedback)
                    isClickable = true
                    isFocusable = true
                }
            }
        }
    }
}
