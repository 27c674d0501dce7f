package app.ui.callback

import android.os.Bundle
import android.util.Log
import app.analytics.Analytics
import app.auth.googleid.GoogleIdException
import app.credentialerrors.CancelledException
import app.credentialerrors.CredentialException
import app.credentialerrors.NoCredentialException
import app.credentials.CredentialHelper
import app.credentials.CustomCredential
import app.credentials.GoogleSignInRequest
import app.credentials.ResponseData
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.LoginActivity

/**
 * Makes one credential request and reports its outcome; the login button is handed back in every
 * case.
 */
class GoogleSignInFlow(
    private val activity: LoginActivity,
    private val request: GoogleSignInRequest
) {
    suspend fun signIn() {
        try {
            val response = CredentialHelper.requestCredential(activity, request)
            val credential = (response as ResponseData).credential
            val isGoogleCredential =
                credential is CustomCredential
                    && credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
            // Only a CustomCredential of the Google ID token type signs in. Any other credential
            // shows the failure text as a toast.
            if (isGoogleCredential) {
                val payload = Analytics.fromBundle(credential.data as Bundle)
                LoginActivity.loginWithGoogle(activity, payload)
            } else {
                val errorMessage = activity.getString(2131886621)
                AppUtils.showToast(errorMessage)
            }
        } catch (e: CancelledException) {
            // Cancellation is also logged as a warning; the other failures only print their stack
            // trace.
            Log.w("LoginActivity", "Google credential flow was cancelled")
            e.printStackTrace()
            val cancelledMessage = activity.getString(2131886620)
            LoginActivity.showDelayed(activity, cancelledMessage)
        } catch (e: NoCredentialException) {
            e.printStackTrace()
            val noCredentialMessage = activity.getString(2131886623)
            LoginActivity.showDelayed(activity, noCredentialMessage)
        } catch (e: GoogleIdException) {
            e.printStackTrace()
            val googleIdFailureMessage = activity.getString(2131886621)
            LoginActivity.showDelayed(activity, googleIdFailureMessage)
        } catch (e: CredentialException) {
            e.printStackTrace()
            val genericFailureMessage = activity.getString(2131886621)
            LoginActivity.showDelayed(activity, genericFailureMessage)
        } finally {
            activity.pendingFlag = false
            activity.loginLayoutBinding.buttonLayout.isEnabled = true
            activity.loginLayoutBinding.buttonLayout.alpha = 1.0f
        }
    }
}
