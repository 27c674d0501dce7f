package result

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.talvatro.tianju.ui.activity.LoginActivity

/**
 * Result of a screen started by the login screen (kind 12): a Google sign-in answer carrying a
 * Google ID token credential logs in with it; a finished registration closes the login screen.
 */
class ActivityResultHandler(private val activity: LoginActivity, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.pendingFlag = false
        activity.loginLayoutBinding.buttonLayout.isEnabled = true
        activity.loginLayoutBinding.buttonLayout.alpha = 1.0f
        if (result.resultCode != Activity.RESULT_OK) return
        val extras = result.data?.extras
        if (extras != null && extras.containsKey("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")) {
            LoginActivity.loginWithGoogle(activity, GoogleIdTokenCredential.createFrom(extras))
        } else {
            activity.finishOrReturn()
        }
    }
}
