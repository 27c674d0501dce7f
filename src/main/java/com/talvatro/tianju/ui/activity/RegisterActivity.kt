package com.talvatro.tianju.ui.activity

import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import app.factory.LiveDataObserver
import app.request.AccountViewModel
import app.request.CreatorViewModel
import app.ui.callback.ActivityInsetsListener2
import app.ui.callback.RegisterActivityCallback
import app.ui.callback.RegisterClickListener
import app.ui.callback.RegisterRetryAction
import app.ui.callback.VerifyCountdownTimer
import app.util4.AgreementTextBinder
import app.util4.AppUtils
import app.util4.LocaleSelection
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.LoginParam

/**
 * Registration: an e-mail address (or a phone number with its dial code), the code sent to it, a
 * password typed twice and the agreements; a registered account is logged in at once. Opened from
 * the login screen, the home screen and the login tips popup; its clicks and data callbacks live in
 * [RegisterClickListener] and [RegisterActivityCallback].
 */
class RegisterActivity : BaseActivity() {

    /** The views of `activity_register` that the screen and its callbacks use. */
    class Binding(val root: View) {
        val iconView: ImageView = root.findViewById(R.id.iv_register_back)
        val secondTextView: TextView = root.findViewById(R.id.tv_register_title)
        val badgeView: ImageView = root.findViewById(R.id.iv_register_logo)
        val tvCode: TextView = root.findViewById(R.id.tv_register_country_code)
        val tvSwitch: TextView = root.findViewById(R.id.tv_register_switch)
        val etPhone: EditText = root.findViewById(R.id.et_register_account)
        /** The code field (its id names what the first commit's callers read from it). */
        val etAccount: EditText = root.findViewById(R.id.et_register_code)
        val tvSendCode: TextView = root.findViewById(R.id.tv_register_send_code)
        val customView: TextView get() = tvSendCode
        val etPassword: EditText = root.findViewById(R.id.et_register_password)
        val ivTogglePassword: ImageView = root.findViewById(R.id.iv_register_password_eye)
        val etConfirmPassword: EditText = root.findViewById(R.id.et_register_confirm_password)
        val ivToggleConfirmPassword: ImageView = root.findViewById(R.id.iv_register_confirm_eye)
        val ivAgreementCheck: ImageView = root.findViewById(R.id.iv_register_agreement_check)
        val tvAgreement: TextView = root.findViewById(R.id.tv_register_agreement)
        val tvSubmit: SuperTextView = root.findViewById(R.id.tv_register_submit)
        val tvEmail: TextView = root.findViewById(R.id.tv_register_service_email)
    }

    lateinit var binding: Binding
    lateinit var isAgreementChecked: () -> Boolean

    val codeViewModel: AccountViewModel by lazy { AccountViewModel() }
    val registerViewModel: CreatorViewModel by lazy { CreatorViewModel() }

    var emailMode = true
    var isLoading = false
    var countryCode = "+86"
    var countryCodes: List<LocaleBean> = emptyList()
    var countdownTimer: VerifyCountdownTimer? = null
    /** The service e-mail address shown under the form (copied on tap). */
    var pendingAccount = ""
    var referralCode = ""
    var languageOptionsPending = false
    var localePending = false
    var registrationLocale: LocaleSelection? = null
    private var passwordVisible = false
    private var confirmPasswordVisible = false

    override fun createContentView(): View {
        applySystemBarStyle()
        binding = Binding(layoutInflater.inflate(R.layout.activity_register, null, false))
        return binding.root
    }

    override fun initView() {
        setLightStatusBars(true)
        val root = binding.root
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            ActivityInsetsListener2(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, this, 0, 0, 0, 1)
        )
        ViewCompat.requestApplyInsets(root)
        emailMode = intent.getBooleanExtra("email_mode", true)
        referralCode = intent.getStringExtra("extra_invite_code").orEmpty()
        binding.iconView.setOnClickListener(RegisterClickListener(this, 0))
        binding.tvCode.setOnClickListener(RegisterClickListener(this, 1))
        binding.tvSwitch.setOnClickListener(RegisterClickListener(this, 2))
        binding.tvSendCode.setOnClickListener(RegisterClickListener(this, 3))
        binding.ivTogglePassword.setOnClickListener(RegisterClickListener(this, 4))
        binding.ivToggleConfirmPassword.setOnClickListener(RegisterClickListener(this, 5))
        binding.tvSubmit.setOnClickListener(RegisterClickListener(this, 6))
        binding.tvEmail.setOnClickListener(RegisterClickListener(this, 7))
        isAgreementChecked = AgreementTextBinder.bindAgreementText(
            this, binding.ivAgreementCheck, binding.tvAgreement, RegisterRetryAction(this, 0), 2131034720, 2131034719
        )
        binding.tvCode.text = countryCode
        val refresh: (android.text.Editable?) -> Unit = { updateSubmitButton() }
        binding.etPhone.doAfterTextChanged(refresh)
        binding.etAccount.doAfterTextChanged(refresh)
        binding.etPassword.doAfterTextChanged(refresh)
        binding.etConfirmPassword.doAfterTextChanged(refresh)
        updateModeUi()
    }

    override fun initData() {
        bindViewModels(codeViewModel, registerViewModel)
        registerViewModel.creatorApplication.observe(this, LiveDataObserver(28, RegisterActivityCallback(this, 3)))
        registerViewModel.revenueData.observe(this, LiveDataObserver(28, RegisterActivityCallback(this, 0)))
        registerViewModel.statusResult.observe(this, LiveDataObserver(28, RegisterActivityCallback(this, 2)))
        registerViewModel.configValue.observe(this, LiveDataObserver(28, RegisterActivityCallback(this, 4)))
        codeViewModel.updateError.observe(this, LiveDataObserver(28, RegisterActivityCallback(this, 5)))
        codeViewModel.followResult.observe(this, LiveDataObserver(28, RegisterActivityCallback(this, 6)))
        // A registration that ends without success clears the submit guard, so it can be sent again.
        codeViewModel.loadingLiveData.observe(this) { if (it == false) { isLoading = false; updateSubmitButton() } }
        registerViewModel.loadDefaults()
        registerViewModel.loadConfig("service_email")
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownTimer?.cancel()
    }

    /** Shows the dial code for phone registration only and sets the account field's hint and keyboard. */
    fun updateModeUi() {
        binding.tvCode.visibility = if (emailMode) View.GONE else View.VISIBLE
        binding.tvSwitch.setText(if (emailMode) R.string.phone_login else R.string.email_login)
        binding.etPhone.setHint(if (emailMode) R.string.email_hint else R.string.forget_password_phone_hint)
        binding.etPhone.inputType = if (emailMode) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            InputType.TYPE_CLASS_PHONE
        }
        updateSubmitButton()
    }

    /** The submit button is enabled once every field holds text and no request is running. */
    fun updateSubmitButton() {
        val filled = listOf(binding.etPhone, binding.etAccount, binding.etPassword, binding.etConfirmPassword)
            .all { it.text.toString().isNotEmpty() }
        val enabled = filled && !isLoading
        binding.tvSubmit.isEnabled = enabled
        binding.tvSubmit.h(ContextCompat.getColor(this, if (enabled) 2131034709 else 2131034729))
    }

    /** Returns the account typed in, or null after a toast saying what is wrong with it. */
    fun validateAccount(): String? {
        val account = binding.etPhone.text.toString().trim()
        val error = when {
            account.isEmpty() -> if (emailMode) R.string.email_hint else R.string.forget_password_phone_hint
            emailMode && !Patterns.EMAIL_ADDRESS.matcher(account).matches() -> R.string.forget_email_invalid
            !emailMode && !LoginActivity.digitsRegex.matches(account) -> R.string.forget_password_phone_hint
            else -> return account
        }
        AppUtils.showToast(getString(error))
        return null
    }

    /** Asks the server to send a registration code to [account], with the captcha's [captcha] answer. */
    fun sendCode(account: String, captcha: String?) {
        val version = if ("zh_CN".equals("zh_CN", ignoreCase = true)) "v2" else null
        if (emailMode) {
            codeViewModel.sendEmailCode(EmailCodeParam(email = account, captchaCode = captcha, version = version))
        } else {
            codeViewModel.login(LoginParam(mobile = account, countryCode = countryCode, captchaCode = captcha, version = version))
        }
    }

    /** Shows or hides a password field's text, keeping the cursor where it was. */
    fun togglePasswordVisibility(field: EditText, toggle: ImageView, isPrimary: Boolean) {
        val visible = if (isPrimary) !passwordVisible else !confirmPasswordVisible
        if (isPrimary) passwordVisible = visible else confirmPasswordVisible = visible
        val cursor = field.selectionEnd
        field.inputType = InputType.TYPE_CLASS_TEXT or
            if (visible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        field.setSelection(cursor.coerceAtLeast(0))
        toggle.setImageResource(if (visible) 2131689685 else 2131689684)
    }

    companion object {
        /** The flag value the retry action reads (no mode is pending). */
        const val DEFAULT_FLAG = 0
    }
}
