/*
 * Drives a password reset form: the user enters a phone number or email address, requests a
 * verification code, types a new password twice and submits it through AuthViewModel. The
 * emailMode flag is read from the launching intent and flipped by the switch link; it decides the
 * field's hint and input type, how the account is validated and which request each button sends. A
 * country list loaded by CreatorViewModel fills countryCode, which the picker dialog can then
 * change. Because binding is lateinit and assigned in createContentView, initView and initData
 * must run after it.
 */
package com.talvatro.tianju.ui.activity

import android.text.Editable
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.LoginParam
import app.databinding.DetailBinding
import app.ui.callback.VerifyCountdownTimer
import app.util4.AppUtils
import app.request.AccountViewModel as AuthViewModel
import app.ui.callback.ForgetPasswordCallback
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.param.EmailSetPasswordParam
import com.talvatro.tianju.network.param.ChangePasswordParam
import app.request.CreatorViewModel

class ForgetPasswordActivity : BaseActivity() {

    companion object {
        /**
         * Used as the picker's fallback index, 0, when the current country code is missing from
         * the loaded list.
         */
        const val DEFAULT_MODE = 0
    }

    /**
     * Assigned in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DetailBinding
    /**
     * False means phone mode.
     */
    var emailMode = false
    var countdownTimer: VerifyCountdownTimer? = null
    val viewModel: AuthViewModel by lazy { AuthViewModel() }
    val userViewModel: CreatorViewModel by lazy { CreatorViewModel() }
    /**
     * Stays "+86" until the loaded list supplies a matching entry or a replacement.
     */
    var countryCode = "+86"
    /**
     * Empty until the creatorApplication observer fires, so a picker opened earlier shows no rows.
     */
    var countryList = listOf<LocaleBean>()
    /**
     * Each password field keeps its own flag, so the two eye icons toggle independently.
     */
    var passwordVisible = false
    var confirmPasswordVisible = false

    /**
     * Switches the account field between email and phone input.
     */
    fun applyModeLayout() {
        // The field's existing params object is changed in place and then assigned back, so the
        // new constraints take effect.
        val accountParams = binding.etPhone.layoutParams as ConstraintLayout.LayoutParams
        binding.btnPhoneCountryCode.visibility = if (emailMode) View.GONE else View.VISIBLE
        // The switch link is visible in both modes; only its label changes.
        binding.tvSwitchEmail.visibility = View.VISIBLE
        if (emailMode) {
            binding.tvSwitchEmail.setText(R.string.phone_login)
            binding.etPhone.setHint(R.string.email_hint)
            binding.etPhone.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            binding.tvSwitchEmail.setText(R.string.email_login)
            binding.etPhone.setHint(R.string.forget_password_phone_hint)
            binding.etPhone.inputType = InputType.TYPE_CLASS_PHONE
        }
        // In email mode the account field is pinned to the start of contentLayout; in phone mode it
        // starts after the country code button, so the button stays in view and can be tapped.
        accountParams.startToStart = if (emailMode) binding.contentLayout.id else ConstraintLayout.LayoutParams.UNSET
        accountParams.startToEnd = if (emailMode) ConstraintLayout.LayoutParams.UNSET else binding.btnPhoneCountryCode.id
        accountParams.setMarginStart(resources.getDimensionPixelSize(R.dimen.dimen_16))
        binding.etPhone.layoutParams = accountParams
        updateConfirmButton()
    }

    /**
     * Enables the confirm button once every field has been filled in.
     */
    fun updateConfirmButton() {
        val account = binding.etPhone.text.toString()
        val code = binding.etVerificationCode.text.toString()
        val password = binding.etNewPassword.text.toString()
        val confirmPassword = binding.etConfirmPassword.text.toString()
        // Only emptiness is checked here; the account format and the password match are checked
        // when the button is tapped, so "a" in all four fields enables it.
        val enabled = account.isNotEmpty() && code.isNotEmpty() && password.isNotEmpty() && confirmPassword.isNotEmpty()
        // summaryView is the confirm button; its click handler checks this enabled flag again.
        binding.summaryView.isEnabled = enabled
        (binding.summaryView as SuperTextView).h(ContextCompat.getColor(this, if (enabled) R.color.color_9DBFFF else R.color.color_CEE1FD))
    }

    /**
     * Validates the account field.
     *
     * @return the account, or null after showing an error toast.
     */
    fun validateAccount(): String? {
        val account = binding.etPhone.text.toString()
        // Example: in email mode "abc" is not empty but fails Patterns.EMAIL_ADDRESS, so the
        // forget_email_invalid toast shows and null is returned; in phone mode any non-empty text
        // is returned unchecked.
        val messageRes = when {
            account.isEmpty() -> if (emailMode) R.string.email_hint else R.string.forget_password_phone_hint
            emailMode && !Patterns.EMAIL_ADDRESS.matcher(account).matches() -> R.string.forget_email_invalid
            else -> return account
        }
        AppUtils.showToast(getString(messageRes))
        return null
    }

    /**
     * initializes data observers for this screen.
     */
    override fun initData() {
        bindViewModels(viewModel)
        // Keeps the current code if the list contains it, otherwise takes the first entry; with
        // ["+1", "+86"] "+86" stays, with ["+1"] it becomes "+1", and an empty list changes
        // nothing.
        userViewModel.creatorApplication.observe(this) { loaded ->
            @Suppress("UNCHECKED_CAST") val entry = loaded as List<LocaleBean>
            countryList = entry
            val selected = entry.firstOrNull { it.countryCode == countryCode } ?: entry.firstOrNull()
            if (selected != null) {
                countryCode = selected.countryCode
                binding.btnPhoneCountryCode.text = selected.countryCode
            }
        }
        // A new ForgetPasswordCallback is built for every emission, with 1 for updateError and 2
        // for shareError.
        viewModel.updateError.observe(this) { ForgetPasswordCallback(this, 1)(it) }
        viewModel.shareError.observe(this) { ForgetPasswordCallback(this, 2)(it) }
    }

    /**
     * creates the content view for this page.
     *
     * @return the root view of the inflated layout.
     */
    override fun createContentView(): View {
        applySystemBarStyle()
        binding = inflateBinding()
        return binding.root
    }

    /**
     * initializes view state and listeners.
     */
    override fun initView() {
        setLightStatusBars(true)
        val baseContentMargin = resources.getDimensionPixelSize(R.dimen.dimen_72)
        val navCloseTopMargin = resources.getDimensionPixelSize(R.dimen.dimen_40)
        val footerMarginStartEnd = resources.getDimensionPixelSize(R.dimen.dimen_329)
        // The original padding is captured once so each insets pass adds the bar sizes to it,
        // instead of piling them onto padding from an earlier pass.
        val paddingLeft = binding.footerLayout.paddingLeft
        val paddingTop = binding.footerLayout.paddingTop
        val paddingRight = binding.footerLayout.paddingRight
        val paddingBottom = binding.footerLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.footerLayout) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                paddingLeft + systemBars.left,
                paddingTop + systemBars.top,
                paddingRight + systemBars.right,
                paddingBottom + systemBars.bottom
            )
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
        // Asks for a fresh dispatch so the listener runs even if insets were already delivered.
        ViewCompat.requestApplyInsets(binding.footerLayout)
        // Read before applyModeLayout at the end of this method, which lays the form out for this
        // mode.
        emailMode = intent.getBooleanExtra("email_mode", false)
        binding.iconView.setOnClickListener { finish() }
        binding.firstTextView.setOnClickListener { finish() }
        binding.btnPhoneCountryCode.setOnClickListener {
            // If "+86" sits at index 3, row 3 is preselected; if it is absent, indexOfFirst gives
            // -1, which is dropped in favour of DEFAULT_MODE.
            val index = countryList.indexOfFirst { entry -> entry.countryCode == countryCode }.takeIf { value -> value >= 0 } ?: DEFAULT_MODE
            showPickerDialog(
                title = getString(R.string.picker_country),
                items = countryList.map { entry -> "${entry.countryCode} ${entry.label}" },
                selectedIndex = index
            ) { selectedIndex ->
                countryList.getOrNull(selectedIndex)?.let { entry ->
                    countryCode = entry.countryCode
                    // getOrNull ignores an index outside the list, leaving the code unchanged.
                    binding.btnPhoneCountryCode.text = entry.countryCode
                }
            }
        }
        binding.tvSwitchEmail.setOnClickListener {
            emailMode = !emailMode
            applyModeLayout()
        }
        binding.titleView.setOnClickListener {
            // validateAccount has already shown a toast when it returns null, so the tap just
            // ends.
            val account = validateAccount() ?: return@setOnClickListener
            requestVerification(account, "edit_password")
        }
        // secondImageView belongs to the new password field and firstImageView to the confirm
        // field.
        binding.secondImageView.setOnClickListener { togglePasswordVisibility(binding.etNewPassword, binding.secondImageView as ImageView, true) }
        binding.firstImageView.setOnClickListener { togglePasswordVisibility(binding.etConfirmPassword, binding.firstImageView as ImageView, false) }
        binding.summaryView.setOnClickListener {
            if (binding.summaryView.isEnabled) {
                val account = validateAccount() ?: return@setOnClickListener
                val code = binding.etVerificationCode.text.toString()
                val password = binding.etNewPassword.text.toString()
                val confirmPassword = binding.etConfirmPassword.text.toString()
                // Runs after account validation, so an invalid account is reported before a
                // password mismatch.
                if (password != confirmPassword) {
                    AppUtils.showToast(getString(R.string.password_mismatch))
                    return@setOnClickListener
                }
                // Email mode sends the address, code and password; phone mode sends only the new
                // password and the SMS code.
                if (emailMode) {
                    viewModel.emailSetPassword(
                        EmailSetPasswordParam(
                            password = password,
                            email = account,
                            emailCode = code
                        )
                    )
                } else {
                    viewModel.changePassWord(
                        ChangePasswordParam(
                            newPassword = password,
                            smsCode = code
                        )
                    )
                }
            }
        }
        // Shows the default code before the country list arrives.
        binding.btnPhoneCountryCode.text = countryCode
        applyModeLayout()
        // The loaded list reaches the creatorApplication observer registered in initData.
        userViewModel.loadDefaults()
        // One shared lambda re-evaluates the button after an edit to any of the four fields.
        val refreshConfirmButton: (Editable?) -> Unit = { updateConfirmButton() }
        binding.etPhone.doAfterTextChanged(refreshConfirmButton)
        binding.etVerificationCode.doAfterTextChanged(refreshConfirmButton)
        binding.etNewPassword.doAfterTextChanged(refreshConfirmButton)
        binding.etConfirmPassword.doAfterTextChanged(refreshConfirmButton)
        // Sets the initial button state, since doAfterTextChanged only fires on later edits.
        updateConfirmButton()
    }

    /**
     * handles on destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown timer, if one was set, once the activity is torn down.
        countdownTimer?.cancel()
    }

    /**
     * Requests a verification code by email or by phone, depending on the mode.
     *
     * @param account the email address or phone number.
     * @param type the verification code type.
     */
    fun requestVerification(account: String, type: String) {
        // The "v2" version flag is only sent for the zh_CN locale.
        val lang = if ("zh_CN".equals("zh_CN", ignoreCase = true)) "v2" else null
        // Email mode sends the address; phone mode sends the number with the selected countryCode;
        // both carry lang.
        if (emailMode) {
            viewModel.sendEmailCode(EmailCodeParam(email = account, version = lang))
        } else {
            viewModel.login(LoginParam(mobile = account, countryCode = countryCode, version = lang))
        }
    }

    /**
     * Toggles whether a password field shows its text.
     *
     * @param field the password field.
     * @param toggle the eye icon next to the field.
     * @param isPrimary true for the new password field, false for the confirm field.
     */
    fun togglePasswordVisibility(field: EditText, toggle: ImageView, isPrimary: Boolean) {
        val visible: Boolean
        if (isPrimary) {
            visible = !passwordVisible
            passwordVisible = visible
        } else {
            visible = !confirmPasswordVisible
            confirmPasswordVisible = visible
        }
        // Changing inputType resets the cursor, so its position is saved first; selectionEnd can
        // be -1, hence coerceAtLeast(0) when restoring it.
        val cursor = field.selectionEnd
        field.inputType = InputType.TYPE_CLASS_TEXT or
            // The variation must be combined with TYPE_CLASS_TEXT; VISIBLE_PASSWORD shows the text
            // and PASSWORD masks it.
            if (visible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        field.setSelection(cursor.coerceAtLeast(0))
        toggle.setImageResource(if (visible) R.drawable.ic_eyes_visible else R.drawable.ic_eyes_invisible)
    }

    /** Binds the views of `activity_forget_password` (DetailBinding's first form). */
    private fun inflateBinding(): DetailBinding {
        // Inflated without a parent; the root is attached when createContentView returns it.
        val root = layoutInflater.inflate(R.layout.activity_forget_password, null, false) as ConstraintLayout
        // The views are matched to DetailBinding's constructor by position, so swapping two ids
        // wires the wrong views to the accessors below.
        return DetailBinding(
            root, root.findViewById(R.id.tv_forget_send_code), root.findViewById(R.id.tv_forget_country_code),
            root.findViewById(R.id.tv_forget_submit), root.findViewById(R.id.cl_forget_content),
            root.findViewById(R.id.cl_forget_footer), root.findViewById(R.id.et_forget_confirm_password),
            root.findViewById(R.id.et_forget_new_password), root.findViewById(R.id.et_forget_account),
            root.findViewById(R.id.et_forget_code), root.findViewById(R.id.iv_forget_back),
            root.findViewById(R.id.iv_forget_logo), root.findViewById(R.id.iv_forget_confirm_eye),
            root.findViewById(R.id.iv_forget_new_eye), root.findViewById(R.id.tv_forget_close),
            root.findViewById(R.id.tv_forget_title), root.findViewById(R.id.tv_forget_switch)
        )
    }

    /** A single-choice list dialog; [onSelected] gets the index picked. */
    private fun showPickerDialog(title: String, items: List<String>, selectedIndex: Int, onSelected: (Int) -> Unit) {
        // Tapping a row calls onSelected with its index and then dismisses the dialog, so a single
        // tap both chooses and closes.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), selectedIndex) { dialog, which ->
                onSelected(which)
                dialog.dismiss()
            }
            .show()
    }
}

// The names the screen reads DetailBinding's first-form views by.
private val DetailBinding.etPhone get() = firstField as EditText
/**
 * Each getter casts on every read; if the bound view is not an EditText, the read throws
 * ClassCastException.
 */
private val DetailBinding.etVerificationCode get() = secondField as EditText
private val DetailBinding.etNewPassword get() = searchField as EditText
private val DetailBinding.etConfirmPassword get() = editField as EditText
private val DetailBinding.btnPhoneCountryCode get() = subtitleView
private val DetailBinding.tvSwitchEmail get() = thirdTextView
