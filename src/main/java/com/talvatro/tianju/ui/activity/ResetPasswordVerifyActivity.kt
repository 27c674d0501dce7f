/*
 * Verification step of password reset. createContentView checks each required child and builds a
 * p_2 binding. initView reads the trimmed mobile and email extras and picks email or phone mode;
 * when neither target is present, it closes the screen with a toast. Otherwise it sets a formatted
 * string holding the masked target, wires three click listeners and one input watcher, and sets
 * the submit state once. initData passes three AccountViewModel values to e with
 * ResetVerifyCallback indices 0 to 2; onDestroy cancels any countdown timer.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import app.dispatch3.MultiListener
import app.insets.WindowInsetsListener
import app.listener.TextChangeListener
import app.request.AccountViewModel
import app.ui.callback.ChangedCallback
import app.ui.callback.ResetPasswordVerifyClickListener
import app.ui.callback.ResetVerifyCallback
import app.ui.callback.ScreenFactory2
import app.ui.callback.VerifyCountdownTimer
import app.util.ViewCompatHelper as InsetsCompat
import app.util.ViewCompatHelper
import app.util4.AppUtils
import picture.gallery.StartActivityContract

class ResetPasswordVerifyActivity : BaseActivity() {

    lateinit var binding: p_2
    val viewModel: AccountViewModel by lazy(ScreenFactory2.SCREEN_10)
    /**
     * Nullable, so onDestroy can skip cancelling when no timer exists.
     */
    var countDownTimer: VerifyCountdownTimer? = null
    var countingDown: Boolean = false
    /**
     * Holds the trimmed mobile extra, or the empty string when it is missing; email below follows
     * the same rule.
     */
    var mobile: String = DEFAULT_VALUE2
    var email: String = DEFAULT_VALUE2
    var isEmailMode: Boolean = false

    override fun initData() {
        bindViewModels(viewModel)
        viewModel.updateError.e(this, ChangedCallback(7, ResetVerifyCallback(this, 0)))
        viewModel.pageResult.e(this, ChangedCallback(7, ResetVerifyCallback(this, 1)))
        viewModel.pageError.e(this, ChangedCallback(7, ResetVerifyCallback(this, 2)))
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492946, null, false)
        var missingId = 2131296407
        val submitButton = e_2.v(view, 2131296407) as TextView?
        if (submitButton != null) {
            missingId = 2131296467
            if ((e_2.v(view, 2131296467) as ConstraintLayout?) != null) {
                missingId = 2131296584
                val codeInput = e_2.v(view, 2131296584) as EditText?
                if (codeInput != null) {
                    missingId = 2131297497
                    val toolbar = e_2.v(view, 2131297497) as Toolbar?
                    if (toolbar != null) {
                        missingId = 2131297627
                        val resendButton = e_2.v(view, 2131297627) as TextView?
                        if (resendButton != null) {
                            missingId = 2131297739
                            val tipText = e_2.v(view, 2131297739) as TextView?
                            if (tipText != null) {
                                missingId = 2131297782
                                if ((e_2.v(view, 2131297782) as TextView?) != null) {
                                    missingId = 2131297802
                                    if ((e_2.v(view, 2131297802) as TextView?) != null) {
                                        missingId = 2131297889
                                        // Presence-only check of a plain View, like the
                                        // ConstraintLayout and the two TextViews before it.
                                        if (e_2.v<View>(view, 2131297889) != null) {
                                            val rootLayout = view as ConstraintLayout
                                            binding = p_2(rootLayout, submitButton, codeInput, toolbar, resendButton, tipText, 2)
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
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        setupImmersiveStatusBar()
        val typedValue = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        ViewCompatHelper.setOnApplyWindowInsetsListener(binding.b as ConstraintLayout, WindowInsetsListener(actionBarHeight, 18, this))
        InsetsCompat.requestApplyInsets(binding.b as ConstraintLayout)
        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNightMode)
        val backIconRes = if (isNightMode) 2131689476 else 2131689475
        (binding.e as Toolbar).setNavigationIcon(ContextCompat.getDrawable(this, backIconRes))

        mobile = intent.getStringExtra("mobile").orEmpty().trim()
        email = intent.getStringExtra("email").orEmpty().trim()
        isEmailMode = mobile.isBlank() && email.isNotBlank()
        // Always true in email mode, since isEmailMode already requires a non-blank email. It is
        // false only when both extras are blank.
        val targetLegal = if (isEmailMode) email.isNotBlank() else mobile.isNotBlank()

        if (!targetLegal) {
            AppUtils.showToast(getString(2131887013))
            finish()
            // Returning skips the rest of setup, so no listeners or text are attached to a
            // finishing activity.
            return
        }

        (binding.e as Toolbar).setNavigationOnClickListener(ResetPasswordVerifyClickListener(this, 0))
        (binding.g as TextView).text = if (isEmailMode) {
            // The same format string takes either masked value as its argument.
            getString(2131887009, maskEmail(email))
        } else {
            getString(2131887009, maskPhone(mobile))
        }

        (binding.f as TextView).setOnClickListener(ResetPasswordVerifyClickListener(this, 1))
        (binding.c as TextView).setOnClickListener(ResetPasswordVerifyClickListener(this, 2))

        (binding.d as EditText).addTextChangedListener(TextChangeListener(this, 1))

        // Sets the initial enabled state, since the input watcher only reacts to later edits.
        updateSubmitState()
    }


    /**
     * Registered in a property initializer, which runs during construction; the Activity Result
     * API requires registration before the activity reaches STARTED.
     */
    val activityResultLauncher = registerForActivityResult(StartActivityContract(6), MultiListener(this, 16)::onActivityResult)

    override fun onDestroy() {
        // Cancels before super.onDestroy; the ?. operator skips the call when no timer was
        // created.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun updateSubmitState() {
        // Trims before the check, so input made only of spaces keeps submit disabled.
        val enabled = (binding.d as EditText).text?.toString().orEmpty().trim().isNotEmpty()
        (binding.c as TextView).isEnabled = enabled
        (binding.c as TextView).setBackgroundResource(if (enabled) 2131165479 else 2131165480)
    }

    // Keeps the first character and the domain part, e.g. a***@domain
    private fun maskEmail(email: String): String {
        val atIndex = email.indexOf('@')
        if (atIndex > 1) {
            return email.substring(0, 1) + "***" + email.substring(atIndex)
        }
        return email
    }

    // Keeps the first three and the last four characters of the number
    private fun maskPhone(mobile: String): String {
        // Digits are collected first, so separators are ignored. For example, "+86 138-1234-5678"
        // yields 13 digits, "8613812345678", which mask to "861****5678".
        val digits = StringBuilder()
        for (ch in mobile) {
            if (Character.isDigit(ch)) {
                digits.append(ch)
            }
        }
        val digitText = digits.toString()
        if (digitText.length >= 11) {
            return digitText.substring(0, 3) + "****" + digitText.substring(digitText.length - 4)
        }
        // Fallback when there are fewer than 11 digits: the raw string, separators included, is
        // masked if it has at least 7 characters, so "1234567" becomes "123****4567". Shorter
        // input is returned as is.
        if (mobile.length >= 7) {
            return mobile.take(3) + "****" + mobile.takeLast(4)
        }
        return mobile
    }

    companion object {
        private const val DEFAULT_VALUE2 = ""
    }

}
