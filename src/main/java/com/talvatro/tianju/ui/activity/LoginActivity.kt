/*
 * Drives a login screen that takes an account plus either a password (loginMode 2) or a one-time
 * code (loginMode 1), and can also log in with a Google ID token. createContentView looks up the
 * layout's views and packs them into a FormBinding. initView then restores remembered input, wires
 * listeners and text watchers, and calls updateInputMode and switchLoginMode, all of which need
 * that binding to exist first. onClick validates input and sends it either through
 * loginWithCaptcha and performLogin or straight to the view models, whose LiveData results
 * initData observes. The companion object holds the Google login call, the guarded locale dialog
 * flow and small string helpers.
 */
package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.credentials.GetCredentialRequest
import app.ui.callback.CaptchaCallback
import app.ui.callback.GoogleSignInFlow
import app.ui.callback.CaptchaRequest
import app.ui.callback.InsetsPaddingListener
import app.ui.callback.LoginActivityCallback
import app.ui.callback.LoginClickListener
import app.ui.callback.LoginLambda
import app.ui.callback.LoginLanguageAction
import app.ui.callback.LoginTextWatcher
import app.ui.callback.VerifyCountdownTimer
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.network.param.GoogleLoginParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.util.ViewCompatHelper as InsetsRequester
import app.util.ViewCompatHelper
import picture.gallery.StartActivityContract as ResultContract
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential as GoogleIdCredential
import app.databinding.FormBinding
import com.talvatro.tianju.R
import app.factory.LiveDataObserver
import popup.PopupOptions
import app.request.AccountViewModel
import app.request.CreatorViewModel
import result.ActivityResultHandler
import runnable.DelayedRunnable
import app.util4.AgreementTextBinder
import app.util4.AppUtils
import app.util4.DeviceIdProvider
import app.util4.LocaleSelection
import app.util4.SessionManager
import kotlin.text.Regex

/**
 * Acts as its own click listener for the ids handled in onClick. Other views get
 * LoginClickListener instances with distinct indexes instead.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in createContentView. Every method that reads it must run after that, including
     * updateLoginButton when a text watcher calls it.
     */
    lateinit var loginLayoutBinding: FormBinding

    /**
     * True when the account is treated as an e-mail address. It chooses between the e-mail and SMS
     * paths in validateAccount, the send button and the code-login branch.
     */
    var emailMode = false
    var loading = false
    /**
     * Set to true when performLogin sends a password login. Set back to false in onClick just
     * before a code login.
     */
    var captchaRequired = false
    /**
     * A snapshot of emailMode, taken together with pendingAccount and pendingVerifyParam when a
     * password login is sent.
     */
    var lastEmailMode = false
    var pendingFlag = false
    /**
     * These two flags gate showLocaleDialog, which returns early unless resumed2 is true and
     * dismissed is false. resetState clears both.
     */
    var resumed2 = false
    var dismissed = false

    /**
     * showLocaleDialog builds cachedLocale once and reuses it afterwards. Each time the dialog
     * opens, selectedLocale receives a separate copy of it.
     */
    var cachedLocale: LocaleSelection? = null
    var selectedLocale: LocaleSelection? = null

    /**
     * Kept so that showLocaleDialog can refuse to open while either dialog is showing, and so that
     * onDestroy can dismiss both.
     */
    var localeDialog: RegisterLocaleDialog? = null
    var localeOptionDialog: RegisterLocaleOptionDialog? = null

    /**
     * Assigned in initView from AgreementTextBinder. updateLoginButton checks isInitialized and
     * treats an unassigned value as not agreed.
     */
    lateinit var isAgreementChecked: () -> Boolean
    /**
     * Cancelled in onDestroy when one has been assigned.
     */
    var countDownTimer: VerifyCountdownTimer? = null


    /**
     * Created lazily on first access. initData registers it through bindViewModels before
     * observing its LiveData.
     */
    val viewModel: AccountViewModel by lazy { AccountViewModel() }
    private val userViewModel: CreatorViewModel by lazy { CreatorViewModel() }
    /**
     * Value 2 means password login, which reads secondEditText. Value 1 means code login, which
     * reads thirdEditText. A click on myData swaps between the two.
     */
    var loginMode = 2

    /**
     * Sent with every SMS-code request and SMS login, and shown in firstLabel by initView.
     */
    val countryCode = "+86"

    var countryList = emptyList<Any>()
    /**
     * Read from preferences in initView, defaulting to true. When true, the saved email mode,
     * account and password are restored. It also decides which image firstSeparator shows.
     */
    var rememberPasswordEnabled = true
    /**
     * Hold the account and password of the last password login that was passed to performLogin.
     */
    var pendingAccount = ""
    var pendingVerifyParam = ""
    /**
     * Searched by showLocaleDialog for the option whose value matches a language. When the list is
     * empty, the raw language string is used instead.
     */
    var languageOptions = emptyList<SetupLanguageOptionBean>()

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires.
     */
    val googleSignInLauncher = registerForActivityResult(
        ResultContract(6),
        ActivityResultHandler(this, 12)
    )

    /** The login screen's registration launcher; its result handler closes the screen on success. */
    val registerLauncher get() = googleSignInLauncher
    var isPasswordVisible = false
    var credentialRequested = false

    /** Asks Credential Manager for a Google ID token and logs in with it. */
    suspend fun requestGoogleCredential(request: GetCredentialRequest) {
        GoogleSignInFlow(this, request).signIn()
    }

    /** Google sign-in without Play services: none is available here, so the user is told so. */
    fun startGoogleSignIn() {
        AppUtils.showToast(getString(2131886623))
    }

    /**
     * Sets up the account field for e-mail input. Both labels are hidden, the input type and hint
     * are set for an address, and the field's start is anchored to scrollLayout's start with a
     * fixed margin. Only secondLabel's text still follows emailMode. The method ends with
     * updateLoginButton, so the button matches the new state.
     */
    fun updateInputMode() {
        val params = loginLayoutBinding.firstEditText.layoutParams as ConstraintLayout.LayoutParams
        loginLayoutBinding.firstLabel.visibility = View.GONE
        loginLayoutBinding.secondLabel.visibility = View.GONE
        loginLayoutBinding.firstEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        loginLayoutBinding.firstEditText.setHint(2131886893)
        loginLayoutBinding.secondLabel.setText(if (emailMode) 2131886646 else 2131886644)
        params.startToStart = loginLayoutBinding.scrollLayout.id
        // -1 is ConstraintLayout's unset value. It removes the end-anchored constraint, leaving
        // only startToStart to place the field horizontally.
        params.startToEnd = -1
        params.marginStart = resources.getDimensionPixelSize(2131099853)
        // Assigning layoutParams back is what makes the view apply the edited constraints.
        loginLayoutBinding.firstEditText.layoutParams = params
        updateLoginButton()
    }

    fun hideOtherLogin() {
        loginLayoutBinding.firstCountView.visibility = View.GONE
        loginLayoutBinding.buttonLayout.visibility = View.GONE
    }

    /**
     * For code login (loginMode 1) it shows firstRowLayout and hides the form. For password login
     * it shows formLayout and secondRowLayout. Each case gets its own title. The button is
     * refreshed afterwards because the required second field has changed.
     */
    fun switchLoginMode() {
        if (loginMode == 1) {
            loginLayoutBinding.formLayout.visibility = View.GONE
            loginLayoutBinding.firstRowLayout.visibility = View.VISIBLE
            loginLayoutBinding.secondRowLayout.visibility = View.GONE
            loginLayoutBinding.titleView.text = getString(2131886984)
        } else {
            loginLayoutBinding.formLayout.visibility = View.VISIBLE
            loginLayoutBinding.firstRowLayout.visibility = View.GONE
            loginLayoutBinding.secondRowLayout.visibility = View.VISIBLE
            loginLayoutBinding.titleView.text = getString(2131886614)
        }
        updateLoginButton()
    }

    /**
     * Enables the submit view (thirdRowLayout) only when three things hold: the account is
     * non-empty, the current mode's field is non-empty, and the agreement is checked. For example,
     * in mode 2 with an account but an empty password, the button stays disabled. Fields are
     * checked for emptiness only; their format is checked later in validateAccount.
     */
    fun updateLoginButton() {
        val account = getAccountInput()
        val agreed = if (::isAgreementChecked.isInitialized) isAgreementChecked.invoke() else false
        val button = loginLayoutBinding.thirdRowLayout as SuperTextView
        val ready = if (loginMode == 2) {
            account.isNotEmpty() && loginLayoutBinding.secondEditText.text.toString().isNotEmpty() && agreed
        } else {
            account.isNotEmpty() && loginLayoutBinding.thirdEditText.text.toString().isNotEmpty() && agreed
        }
        button.isEnabled = ready
        // Both colours below are picked from button.isEnabled, which was set just above. They must
        // stay after that assignment.
        button.h(
            ContextCompat.getColor(
                this,
                if (button.isEnabled) 2131034709 else 2131034729
            )
        )
        button.setTextColor(
            ContextCompat.getColor(this, if (button.isEnabled) 2131035824 else 2131034730)
        )
    }

    /**
     * Clears the locale dialog state, so the next showLocaleDialog rebuilds cachedLocale. It then
     * leaves the screen through finishOrReturn.
     */
    fun resetState() {
        resumed2 = false
        dismissed = false
        cachedLocale = null
        selectedLocale = null
        finishOrReturn()
    }

    /**
     * When the launching intent asked to return home, returnToHomeEpisode has already started
     * IndexActivity and finished. Otherwise RESULT_OK is set before finish, so the caller receives
     * a success result.
     */
    fun finishOrReturn() {
        if (returnToHomeEpisode()) {
            return
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * When the agreement is unchecked, it shows a toast and returns false, and onClick stops the
     * submit there.
     */
    fun checkAgreement(): Boolean {
        if (!isAgreementChecked.invoke()) {
            AppUtils.showToast(getString(2131886611))
            return false
        }
        return true
    }

    /**
     * Sends the request that matches captchaType, with captchaVerifyValue attached (null when no
     * captcha ran). GET_SMS_CODE goes to viewModel.login with the mobile and country code.
     * GET_EMAIL_CODE goes to sendEmailCode. PASSWORD_LOGIN first stores the account, password and
     * email mode and sets captchaRequired, then calls checkLoginCaptchaRequired. Only the password
     * branch uses verifyParam.
     */
    fun performLogin(account: String, captchaType: CaptchaRequest, verifyParam: String, captchaVerifyValue: String?) {
        when (captchaType) {
            CaptchaRequest.GET_SMS_CODE -> {
                viewModel.login(
                    LoginParam(
                        mobile = account,
                        version = if ("zh_CN".equals("zh_CN", ignoreCase = true)) "v2" else null,
                        captchaCode = captchaVerifyValue,
                        countryCode = countryCode
                    )
                )
            }
            CaptchaRequest.GET_EMAIL_CODE -> {
                viewModel.sendEmailCode(
                    EmailCodeParam(
                        email = account,
                        captchaCode = captchaVerifyValue,
                        version = if ("zh_CN".equals("zh_CN", ignoreCase = true)) "v2" else null
                    )
                )
            }
            CaptchaRequest.PASSWORD_LOGIN -> {
                captchaRequired = true
                pendingAccount = account
                pendingVerifyParam = verifyParam
                lastEmailMode = emailMode
                viewModel.checkLoginCaptchaRequired(
                    LoginParam(
                        password = verifyParam,
                        username = account,
                        version = if ("zh_CN".equals("zh_CN", ignoreCase = true)) "v2" else null,
                        captchaCode = captchaVerifyValue
                    )
                )
            }
        }
    }

    /**
     * Returns the raw, untrimmed text of firstEditText. Both updateLoginButton and validateAccount
     * read this same string.
     */
    fun getAccountInput(): String {
        return loginLayoutBinding.firstEditText.text.toString()
    }

    fun loginWithCaptcha(account: String, captchaType: CaptchaRequest, verifyParam: String) {
        // The captcha step only runs for the zh_CN region
        if (!"zh_CN".equals("zh_CN", ignoreCase = true)) {
            performLogin(account, captchaType, verifyParam, null)
            return
        }

        val captchaDialog: BasePopupView =
            CaptchaShowDialog(this, CaptchaCallback(this, account, captchaType, verifyParam))
        // Touch-outside and back-press dismissal are both off, so the captcha dialog cannot be
        // cancelled by those gestures.
        captchaDialog.popupInfo = PopupOptions().apply {
            autoDismiss = true
            atView = null
            touchPoint = null
            hasBlurBackground = false
            hasShadowBackground = true
            customAnimator = null
            isViewMode = true
            autoFocusEditText = true
            moveUpToKeyboard = false
            destroyOnDismiss = false
            dismissOnTouchOutside = false
            dismissOnBackPressed = false
        }
        captchaDialog.show()
    }

    /**
     * Returns the account, or returns null after showing a toast for the first rule that fails:
     * the account is empty, it is not a valid e-mail in email mode, or it is not 6 to 15 digits
     * otherwise. For example, "12345" in phone mode fails digitsRegex and shows the same message
     * as an empty phone field.
     */
    fun validateAccount(): String? {
        val account = getAccountInput()
        val error = when {
            account.isEmpty() -> getString(if (emailMode) 2131886895 else 2131886898)
            emailMode && !Patterns.EMAIL_ADDRESS.matcher(account).matches() -> getString(2131886896)
            !emailMode && !digitsRegex.matches(account) -> getString(2131886898)
            else -> null
        }
        if (error != null) {
            AppUtils.showToast(error)
            return null
        }
        return account
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // Handled before the when block. deleteView simply finishes, without setting a result and
        // without going through returnToHomeEpisode.
        if (view.id == R.id.deleteView) {
            finish()
            return
        }

        when (view.id) {
            R.id.changeView -> {
                emailMode = !emailMode
                updateInputMode()
            }
            // Requests a code by e-mail or SMS. verifyParam is empty because no password is
            // involved.
            R.id.sendView -> {
                val account = validateAccount() ?: return
                loginWithCaptcha(
                    account = account,
                    captchaType = if (emailMode) CaptchaRequest.GET_EMAIL_CODE else CaptchaRequest.GET_SMS_CODE,
                    verifyParam = ""
                )
            }
            // The submit checks run in order: agreement, then account, then the current mode's
            // field. Password login goes through loginWithCaptcha. Code login calls loginByEmail
            // or loginBySmsCode directly. Each successful branch returns, so only an empty
            // password or code reaches the toast at the end.
            R.id.agreeLayout -> {
                if (!checkAgreement()) {
                    return
                }
                val account = validateAccount() ?: return
                val password = loginLayoutBinding.secondEditText.text.toString()
                val code = loginLayoutBinding.thirdEditText.text.toString()
                val error = if (loginMode == 2) {
                    when {
                        password == "" -> getString(2131886897)
                        else -> {
                            loginWithCaptcha(account, CaptchaRequest.PASSWORD_LOGIN, password)
                            return
                        }
                    }
                } else {
                    // Only the password branch of performLogin sets this flag, so a code login
                    // starts with it cleared.
                    captchaRequired = false
                    when {
                        code == "" -> getString(2131886894)
                        else -> {
                            if (emailMode) {
                                viewModel.loginByEmail(
                                    EmailLoginParam(
                                        email = account,
                                        emailCode = code
                                    )
                                )
                            } else {
                                viewModel.loginBySmsCode(
                                    LoginParam(
                                        mobile = account,
                                        smsCode = code,
                                        countryCode = countryCode
                                    )
                                )
                            }
                            return
                        }
                    }
                }
                AppUtils.showToast(error)
            }
            // Swaps loginMode between 1 and 2, then switchLoginMode redraws the rows.
            R.id.myData -> {
                loginMode = if (loginMode == 1) 2 else 1
                switchLoginMode()
            }
            // Passes the current emailMode to ForgetPasswordActivity under the "email_mode" extra.
            R.id.translateTemps -> {
                val intent = Intent(this, ForgetPasswordActivity::class.java)
                    .putExtra("email_mode", emailMode)
                startActivity(intent)
            }
        }
    }

    /**
     * Acts only when the extra_return_home_episode extra is true. With CLEAR_TOP and SINGLE_TOP,
     * an existing IndexActivity is brought forward and the activities above it are cleared, rather
     * than a new instance being stacked. It then finishes and returns true, which tells
     * finishOrReturn to skip setResult.
     */
    fun returnToHomeEpisode(): Boolean {
        if (!intent.getBooleanExtra("extra_return_home_episode", false)) {
            return false
        }
        val homeIntent = Intent(this, IndexActivity::class.java)
            .putExtra("extra_open_home_episode", true)
            .addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        startActivity(homeIntent)
        finish()
        return true
    }

    /**
     * Registers viewModel through bindViewModels, then attaches lifecycle-bound observers: three
     * on userViewModel and four on viewModel. Each observer gets a distinct LoginActivityCallback
     * index from 0 to 6. Index 7 is used by the back callback in initView.
     */
    override fun initData() {
        bindViewModels(viewModel)
        userViewModel.apply {
            creatorApplication.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 0))
            )
            revenueData.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 1))
            )
            statusResult.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 2))
            )
        }
        viewModel.apply {
            updateError.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 3))
            )
            followResult.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 4))
            )
            deleteResult.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 5))
            )
            deleteError.observe(
                this@LoginActivity,
                LiveDataObserver(28, LoginActivityCallback(this@LoginActivity, 6))
            )
        }
    }

    /**
     * Applies the system bar style and inflates the layout without a parent. Each child is then
     * resolved through requireChild. Lookups whose result is discarded still throw when the view
     * is absent, so the layout must keep every listed id. Returns the root after building
     * loginLayoutBinding.
     */
    override fun createContentView(): View {
        applySystemBarStyle()
        val inflated = layoutInflater.inflate(2131493147, null, false)

        // Looks up a required child and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T {
            // The cast is unchecked, so a view of the wrong type fails where the caller assigns
            // the result to a typed value, not inside requireChild.
            @Suppress("UNCHECKED_CAST")
            return com.bumptech.glide.e_2.v(inflated, id) as T?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + inflated.resources.getResourceName(id)
                )
        }

        val titleView: TextView = requireChild(R.id.myData)
        val nameView: TextView = requireChild(R.id.translateTemps)
        val valueView: TextView = requireChild(R.id.sendView)
        val thirdRowLayout: SuperTextView = requireChild(R.id.agreeLayout)
        val btnPhoneCountryCode: TextView = requireChild(2131296409)
        val btnSwitchAccountMode: TextView = requireChild(R.id.changeView)
        requireChild<ConstraintLayout>(2131296474)
        requireChild<ConstraintLayout>(2131296477)
        val clPassword: ConstraintLayout = requireChild(2131296479)
        val scrollLayout: ConstraintLayout = requireChild(2131296480)
        requireChild<ConstraintLayout>(2131296482)
        // The inflated view itself is the root ConstraintLayout passed to FormBinding.
        val rootLayout = inflated as ConstraintLayout
        val etPhone: EditText = requireChild(2131296596)
        val etPwd: EditText = requireChild(2131296598)
        val etVerificationCode: EditText = requireChild(2131296604)
        requireChild<View>(2131296653)
        val googleLoginGroup: LinearLayout = requireChild(2131296665)
        val ivAgreementCheck: ImageView = requireChild(2131296729)
        requireChild<ImageView>(2131296773)
        val firstSeparator: ImageView = requireChild(2131296822)
        val secondSeparator: ImageView = requireChild(2131296860)
        val llCode: LinearLayout = requireChild(2131296906)
        requireChild<LinearLayout>(2131296928)
        val llRememberPassword: LinearLayout = requireChild(2131296934)
        requireChild<TextView>(2131297526)
        val scrollView: SuperTextView = requireChild(R.id.deleteView)
        val tvOtherLogin: TextView = requireChild(2131297683)
        val footerSeparator: SuperTextView = requireChild(2131297714)
        requireChild<TextView>(2131297716)
        val tvTips: TextView = requireChild(2131297801)
        requireChild<TextView>(2131297834)

        // The arguments are positional, so their order must match FormBinding's constructor.
        loginLayoutBinding = FormBinding(
            rootLayout,
            titleView,
            nameView,
            valueView,
            thirdRowLayout,
            btnPhoneCountryCode,
            btnSwitchAccountMode,
            clPassword,
            scrollLayout,
            etPhone,
            etPwd,
            etVerificationCode,
            googleLoginGroup,
            ivAgreementCheck,
            firstSeparator,
            secondSeparator,
            llCode,
            llRememberPassword,
            scrollView,
            tvOtherLogin,
            footerSeparator,
            tvTips
        )
        return rootLayout
    }

    /**
     * Both locale dialogs are dismissed before super.onDestroy, and any countdown is cancelled.
     * When no session is logged in, SessionManager.redirectScheduled is reset to false. When a
     * session exists, the flag is left unchanged.
     */
    override fun onDestroy() {
        localeOptionDialog?.dismiss()
        localeDialog?.dismiss()
        super.onDestroy()
        countDownTimer?.cancel()
        if (!SessionManager.isLoggedIn()) {
            SessionManager.redirectScheduled = false
        }
    }

    /**
     * The root's current padding is captured into InsetsPaddingListener before an inset pass is
     * requested, so the listener starts from the layout's own padding.
     */
    override fun initView() {
        setLightStatusBars(true)
        val root = loginLayoutBinding.root
        ViewCompatHelper.setOnApplyWindowInsetsListener(
            root,
            InsetsPaddingListener(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom)
        )
        InsetsRequester.requestApplyInsets(root)
        // The account field takes an e-mail address only (updateInputMode); validation follows it.
        emailMode = true
        // With remembering on, which is the default, the saved email mode, account and password
        // replace the defaults. Otherwise emailMode stays true and the fields stay empty.
        rememberPasswordEnabled = AppUtils.getBoolean2("login_remember_password_enabled", true)
        if (rememberPasswordEnabled) {
            emailMode = AppUtils.getBoolean2("login_remember_email_mode", emailMode)
            loginLayoutBinding.firstEditText.setText(AppUtils.getString2("login_remember_account"))
            loginLayoutBinding.secondEditText.setText(AppUtils.getString2("login_remember_password"))
        }
        // Registering an enabled callback intercepts back presses, so the default finish is
        // replaced by LoginActivityCallback index 7.
        onBackPressedDispatcher.addCallback(this) { LoginActivityCallback(this@LoginActivity, 7)(null) }

        loginLayoutBinding.valueView.setOnClickListener(this)
        (loginLayoutBinding.thirdRowLayout as SuperTextView).setOnClickListener(this)
        loginLayoutBinding.titleView.setOnClickListener(this)
        loginLayoutBinding.firstLabel.setOnClickListener(this)
        loginLayoutBinding.secondLabel.setOnClickListener(this)
        loginLayoutBinding.nameView.setOnClickListener(this)
        (loginLayoutBinding.scrollView as SuperTextView).setOnClickListener(this)
        (loginLayoutBinding.secondSeparator as ImageView).setOnClickListener(LoginClickListener(this, 0))
        loginLayoutBinding.buttonLayout.setOnClickListener(LoginClickListener(this, 1))
        loginLayoutBinding.secondRowLayout.setOnClickListener(LoginClickListener(this, 2))
        (loginLayoutBinding.footerSeparator as SuperTextView).setText(2131886630)
        (loginLayoutBinding.footerSeparator as SuperTextView).setOnClickListener(LoginClickListener(this, 3))
        // The returned function reports whether the agreement is checked. It must be assigned
        // before the calls below, which reach updateLoginButton.
        isAgreementChecked = AgreementTextBinder.bindAgreementText(
            this,
            loginLayoutBinding.imageView,
            loginLayoutBinding.secondCountView,
            LoginLambda(this, 0),
            2131034720,
            2131034719
        )
        loginLayoutBinding.firstLabel.text = countryCode
        // Both calls end in updateLoginButton, which relies on isAgreementChecked having been
        // assigned above.
        updateInputMode()
        switchLoginMode()
        (loginLayoutBinding.firstSeparator as ImageView).setImageResource(
            if (rememberPasswordEnabled) 2131689602 else 2131689603
        )
        hideOtherLogin()
        userViewModel.loadDefaults()
        updateLoginButton()

        // The watchers are added last, so the setText calls that restore remembered values above
        // do not fire them.
        loginLayoutBinding.firstEditText.addTextChangedListener(LoginTextWatcher(this, 0))
        loginLayoutBinding.secondEditText.addTextChangedListener(LoginTextWatcher(this, 1))
        loginLayoutBinding.thirdEditText.addTextChangedListener(LoginTextWatcher(this, 2))
    }
    companion object {
        @JvmField
        val digitsRegex = Regex("^[0-9]{6,15}$")

        @JvmStatic
        fun loginWithGoogle(activity: LoginActivity, credential: GoogleIdCredential) {
            activity.viewModel.loginWithGoogle(
                GoogleLoginParam(
                    idToken = credential.idToken,
                    inviteCode = trimToNull(activity.intent.getStringExtra("extra_invite_code")),
                    captchaVerifyParam = trimToNull(activity.intent.getStringExtra("extra_captcha_verify_param")),
                    deviceId = trimToNull(DeviceIdProvider.getDeviceId(activity)),
                )
            )
        }

        @JvmStatic
        fun showLocaleDialog(activity: LoginActivity) {
            if (!activity.resumed2 || activity.dismissed || activity.isFinishing || activity.isDestroyed) {
                return
            }
            val shownLocaleDialog = activity.localeDialog
            if (shownLocaleDialog != null && shownLocaleDialog.isShow) {
                return
            }
            val shownOptionDialog = activity.localeOptionDialog
            if (shownOptionDialog != null && shownOptionDialog.isShow) {
                return
            }
            val locale = activity.cachedLocale ?: run {
                val currentLanguage = AppUtils.getContentLanguage(activity)
                val option = activity.languageOptions.firstOrNull { isLocaleMatch(it.value, currentLanguage) }
                    ?: activity.languageOptions.firstOrNull()
                val language = option?.value ?: currentLanguage
                val localeCode = AppUtils.toLocaleCode(AppUtils.getSavedLanguage() ?: AppUtils.getDefaultLanguage(activity))
                LocaleSelection(localeCode, language).also { activity.cachedLocale = it }
            }
            // The dialog works on a copy, so the selection can change without altering the cached
            // value.
            activity.selectedLocale = locale.copy()
            // Uses the matching option's label when one exists, otherwise the raw country value.
            val languageLabel = activity.languageOptions
                .firstOrNull { isLocaleMatch(it.value, locale.country) }
                ?.label ?: locale.country
            val dialog = RegisterLocaleDialog(
                activity,
                languageLabel,
                getLanguageLabel(locale.language),
                LoginLanguageAction(activity, locale, 0),
                LoginLanguageAction(activity, locale, 1),
                LoginLanguageAction(activity, locale, 2),
                LoginLambda(activity, 1)
            )
            activity.localeDialog = dialog
            // Unlike the captcha dialog, this one closes on a back press or a touch outside.
            dialog.popupInfo = PopupOptions().apply {
                dismissOnBackPressed = true
                dismissOnTouchOutside = true
                autoDismiss = true
                atView = null
                touchPoint = null
                hasBlurBackground = false
                hasShadowBackground = true
                customAnimator = null
                autoFocusEditText = true
                moveUpToKeyboard = false
                destroyOnDismiss = false
                isViewMode = false
            }
            dialog.show()
        }

        @JvmStatic
        fun postTextDelayed(activity: LoginActivity, text: String) {
            // Runs on the main thread after 300 ms through the decor view's queue. DelayedRunnable
            // index 14 receives the activity and the text.
            activity.window.decorView.postDelayed(DelayedRunnable(14, activity, text), 300L)
        }

        @JvmStatic
        fun isLocaleMatch(left: String, right: String): Boolean {
            val normalizedLeft = left.replace('-', '_')
            val normalizedRight = right.replace('-', '_')
            return normalizedLeft.equals(normalizedRight, ignoreCase = true)
        }

        @JvmStatic
        fun getLanguageLabel(locale: String): String {
            // The code is normalized through toLocaleCode before matching. Four codes map to their
            // native names, and every other code falls back to the Simplified Chinese label.
            return when (AppUtils.toLocaleCode(locale)) {
                "vi_VN" -> "Tiếng Việt"
                "en_US" -> "English"
                "th_TH" -> "ไทย"
                "zh_TW" -> "繁體中文"
                else -> "简体中文"
            }
        }

        @JvmStatic
        fun trimToNull(value: String?): String? {
            return value?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

}
