/*
 * Handles clicks on LoginActivity, with the mode set at construction choosing the action. Mode 0
 * toggles password visibility. Mode 1 starts Google sign-in once the agreement check passes. Mode
 * 2 toggles and persists the remember-password setting. Any other mode opens registration. Every
 * branch reads and writes state held on the activity and its loginLayoutBinding, and each one
 * reports the click to SensorsDataAutoTrackHelper before returning.
 */
package app.ui.callback

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.util4.AppUtils
import androidx.credentials.CredentialOption
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.gms.common.GoogleApiAvailability
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.launch
import java.security.SecureRandom

class LoginClickListener(val activity: LoginActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                activity.isPasswordVisible = !activity.isPasswordVisible
                // Changing inputType moves the cursor, so the caret position is saved first and
                // restored afterwards.
                val selectionEnd = activity.loginLayoutBinding.secondEditText.selectionEnd
                // 145: visible password text, 129: hidden password text
                activity.loginLayoutBinding.secondEditText.inputType = if (activity.isPasswordVisible) 145 else 129
                // selectionEnd can be -1 when the field has no cursor, so it is raised to 0 before
                // it is passed to setSelection.
                activity.loginLayoutBinding.secondEditText.setSelection(selectionEnd.coerceAtLeast(0))
                (activity.loginLayoutBinding.secondSeparator as ImageView)
                    .setImageResource(if (activity.isPasswordVisible) 2131689685 else 2131689684)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            1 -> {
                // If checkAgreement fails, no sign-in starts, but the click is still tracked
                // below.
                if (activity.checkAgreement()) {
                    // Credential Manager is tried once and only with Play services; otherwise the fallback sign-in runs
                    if (!activity.credentialRequested &&
                        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0
                    ) {
                        // The flag is set before the request is launched, so the next tap goes to
                        // startGoogleSignIn even if this request is still pending or has failed.
                        activity.credentialRequested = true
                        // The button is disabled and dimmed to 60% opacity while the credential
                        // request runs. Nothing in this listener turns it back on.
                        activity.loginLayoutBinding.buttonLayout.isEnabled = false
                        activity.loginLayoutBinding.buttonLayout.alpha = 0.6f
                        val serverClientId = activity.getString(2131886565)
                        // 32 random bytes encode without padding or line breaks to a 43-character
                        // URL-safe nonce: 30 bytes give 40 characters and the last 2 give 3 more.
                        val nonceBytes = ByteArray(32)
                        SecureRandom().nextBytes(nonceBytes)
                        val nonce = Base64.encodeToString(
                            nonceBytes,
                            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                        )
                        // setFilterByAuthorizedAccounts(false) lets the user pick any Google
                        // account on the device, not only ones that have already signed in to this
                        // app.
                        val option = GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false)
                            .setServerClientId(serverClientId).setNonce(nonce).build()
                        val options = ArrayList<CredentialOption>()
                        options.add(option)
                        val request = GetCredentialRequest(options.toList())
                        // requestGoogleCredential runs in lifecycleScope, so the coroutine is
                        // cancelled if the activity's lifecycle is destroyed.
                        activity.lifecycleScope.launch {
                            activity.requestGoogleCredential(request)
                        }
                    } else {
                        activity.startGoogleSignIn()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            2 -> {
                activity.rememberPasswordEnabled = !activity.rememberPasswordEnabled
                val enabled = activity.rememberPasswordEnabled
                // The new value is saved right away, so it applies on later launches.
                AppUtils.putBoolean("login_remember_password_enabled", enabled)
                // Turning the option off also wipes the stored account, password and email-mode
                // flag. Turning it on saves nothing here.
                if (!activity.rememberPasswordEnabled) {
                    AppUtils.putString("login_remember_account", "")
                    AppUtils.putString("login_remember_password", "")
                    AppUtils.putBoolean("login_remember_email_mode", false)
                }
                (activity.loginLayoutBinding.firstSeparator as ImageView)
                    .setImageResource(if (activity.rememberPasswordEnabled) 2131689602 else 2131689603)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            else -> {
                // The result comes back through registerLauncher. The email_mode extra tells
                // RegisterActivity which mode the login screen is in.
                activity.registerLauncher.launch(
                    Intent(activity, RegisterActivity::class.java).putExtra("email_mode", activity.emailMode)
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
