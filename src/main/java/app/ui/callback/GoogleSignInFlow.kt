/*
 * Runs one Google sign-in through Credential Manager for the login screen. A Google ID token
 * credential is passed to the activity's Google login, and any other credential type or failure
 * becomes a user message. The cancellation and no-credential catches come before their supertype
 * GetCredentialException, which would otherwise catch them first. Whatever the outcome, the
 * finally block clears the activity's pending flag and re-enables the button layout at full
 * opacity.
 */
package app.ui.callback

import android.os.Bundle
import android.util.Log
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException as GoogleIdException
import androidx.credentials.exceptions.GetCredentialCancellationException as CancelledException
import androidx.credentials.exceptions.GetCredentialException as CredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest as GoogleSignInRequest
import androidx.credentials.GetCredentialResponse as ResponseData
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.LoginActivity

class GoogleSignInFlow(
    private val activity: LoginActivity,
    private val request: GoogleSignInRequest
) {
    /**
     * Must run inside a coroutine; getCredential suspends until the system credential sheet
     * returns a result or throws.
     */
    suspend fun signIn() {
        try {
            val response = CredentialManager.create(activity).getCredential(activity, request)
            val credential = (response as ResponseData).credential
            // A credential is parsed only when it is a CustomCredential with the Google ID token
            // type. Any other credential, such as a password credential, shows a toast at once
            // instead of the delayed text that the failure paths post.
            val isGoogleCredential =
                credential is CustomCredential
                    && credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
            if (isGoogleCredential) {
                // createFrom reads the token from the credential's data bundle and throws
                // GoogleIdTokenParsingException if the bundle is malformed; that exception is
                // handled by the third catch.
                val payload = GoogleIdTokenCredential.createFrom(credential.data as Bundle)
                LoginActivity.loginWithGoogle(activity, payload)
            } else {
                val errorMessage = activity.getString(2131886621)
                AppUtils.showToast(errorMessage)
            }
        } catch (e: CancelledException) {
            // Only cancellation is logged as a warning; the other failures just print their stack
            // trace before posting their message.
            Log.w("LoginActivity", "Google credential flow was cancelled")
            e.printStackTrace()
            val cancelledMessage = activity.getString(2131886620)
            LoginActivity.postTextDelayed(activity, cancelledMessage)
        } catch (e: NoCredentialException) {
            e.printStackTrace()
            val noCredentialMessage = activity.getString(2131886623)
            LoginActivity.postTextDelayed(activity, noCredentialMessage)
        } catch (e: GoogleIdException) {
            e.printStackTrace()
            val googleIdFailureMessage = activity.getString(2131886621)
            LoginActivity.postTextDelayed(activity, googleIdFailureMessage)
        } catch (e: CredentialException) {
            e.printStackTrace()
            val genericFailureMessage = activity.getString(2131886621)
            LoginActivity.postTextDelayed(activity, genericFailureMessage)
        } finally {
            // finally runs after the try completes normally, after any catch, and even when an
            // exception escapes every catch, for example one thrown from loginWithGoogle. In each
            // case the login button becomes usable again.
            activity.pendingFlag = false
            activity.loginLayoutBinding.buttonLayout.isEnabled = true
            activity.loginLayoutBinding.buttonLayout.alpha = 1.0f
        }
    }
}
