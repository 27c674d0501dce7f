/*
 * Password reset screen. createContentView checks that each required child exists, builds a
 * WeekUpdateBinding and returns the root; initView then uses that binding for insets, status bar
 * style, back icon and listeners. The SMS code and email-verify flag are copied from intent extras
 * into fields. Both password fields feed one SwitchLambda through TextWatcherCallback wrappers.
 * updateConfirmButton, run once at the end of initView, enables submit only when both fields hold
 * text. initData passes listResult to e with a ChangedCallback around ActionCallback index 21.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import app.data.WeekUpdateBinding
import app.data.db.SwitchLambda
import app.callbacks.ActionCallback
import app.insets.WindowInsetsListener
import app.request.AccountViewModel
import app.ui.callback.ChangedCallback
import app.ui.callback.ResetPasswordClickListener
import app.ui.callback.ScreenFactory2
import app.ui.callback.TextWatcherCallback
import app.util.ViewCompatHelper as InsetsCompat
import app.util.ViewCompatHelper

class ResetPasswordActivity : BaseActivity() {
    lateinit var binding: WeekUpdateBinding
    val viewModel: AccountViewModel by lazy(ScreenFactory2.SCREEN_9)

    /**
     * Filled from the sms_code extra in initView; stays empty when that extra is absent.
     */
    var smsCode: String = DEFAULT_VALUE
    /**
     * Set from the is_email_verify extra in initView, falling back to false when the extra is
     * missing.
     */
    var isEmailVerify: Boolean = DEFAULT_VALUE2

    override fun initData() {
        bindViewModels(viewModel)
        viewModel.listResult.e(this, ChangedCallback(ActionCallback(this, 21), '\u0000'))
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492945, null, false)
        var missingId = 2131296394
        val submitButton = e_2.v(view, 2131296394) as TextView?
        if (submitButton != null) {
            missingId = 2131296552
            // These two plain View lookups, and the LinearLayout and TextView checks below, only
            // require the views to exist; their results are not kept.
            if (e_2.v<View>(view, 2131296552) != null) {
                missingId = 2131296554
                if (e_2.v<View>(view, 2131296554) != null) {
                    missingId = 2131296585
                    val etConfirmPassword = e_2.v(view, 2131296585) as EditText?
                    if (etConfirmPassword != null) {
                        missingId = 2131296594
                        val etNewPassword = e_2.v(view, 2131296594) as EditText?
                        if (etNewPassword != null) {
                            missingId = 2131296927
                            if ((e_2.v(view, 2131296927) as LinearLayout?) != null) {
                                missingId = 2131297497
                                val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                if (toolbar != null) {
                                    missingId = 2131297802
                                    if ((e_2.v(view, 2131297802) as TextView?) != null) {
                                        // Cast only after every child lookup succeeded, so a wrong
                                        // root type surfaces as ClassCastException, never as the
                                        // missing-view exception.
                                        val rootLayout = view as ConstraintLayout
                                        binding = WeekUpdateBinding(
                                            rootLayout, submitButton, etConfirmPassword, etNewPassword, toolbar, 4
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
        ViewCompatHelper.setOnApplyWindowInsetsListener(binding.root as ConstraintLayout, WindowInsetsListener(actionBarHeight, 17, this))
        InsetsCompat.requestApplyInsets(binding.root as ConstraintLayout)
        // Masks out the night bits. For example, uiMode 0x21 gives 0x21 and 0x30 = 0x20, which
        // equals UI_MODE_NIGHT_YES, so setLightStatusBars receives false and the night back icon
        // is chosen.
        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNightMode)
        val backIconRes = if (isNightMode) 2131689476 else 2131689475
        (binding.toolbar as Toolbar).setNavigationIcon(ContextCompat.getDrawable(this, backIconRes))
        // orEmpty turns a missing extra into the empty string instead of null.
        smsCode = intent.getStringExtra("sms_code").orEmpty()
        isEmailVerify = intent.getBooleanExtra("is_email_verify", DEFAULT_VALUE2)
        (binding.toolbar as Toolbar).setNavigationOnClickListener(ResetPasswordClickListener(this, 0))
        (binding.submitButton as TextView).setOnClickListener(ResetPasswordClickListener(this, 1))
        // One SwitchLambda serves both fields; the two TextWatcherCallback wrappers differ only by
        // index 8 and 9.
        val inputWatcher = SwitchLambda(this, 17)
        (binding.etNewPassword as EditText).addTextChangedListener(TextWatcherCallback(inputWatcher::invoke, 8))
        (binding.etConfirmPassword as EditText).addTextChangedListener(TextWatcherCallback(inputWatcher::invoke, 9))
        // Sets the initial button state, because text watchers only fire on later edits.
        updateConfirmButton()
    }

    fun updateConfirmButton() {
        // text may be null, so toString and orEmpty reduce every case to a plain string.
        val password = (binding.etNewPassword as EditText).text?.toString().orEmpty()
        val confirmPassword = (binding.etConfirmPassword as EditText).text?.toString().orEmpty()
        // Only checks that both fields are non-empty, without trimming or comparing them. For
        // example, "abc" with " " enables the button, while "abc" with "" disables it.
        val isValid = password.isNotEmpty() && confirmPassword.isNotEmpty()
        (binding.submitButton as TextView).isEnabled = isValid
        (binding.submitButton as TextView).setBackgroundResource(if (isValid) 2131165479 else 2131165480)
    }
    companion object {
        private const val DEFAULT_VALUE = ""
        private const val DEFAULT_VALUE2 = false
    }
}
