package app.login

import android.content.Context
import android.content.Intent
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.LoginTipsDialog

/**
 * The login tip that screens show when an action needs a signed-in user: logging in runs
 * [show]'s onLogin (or opens LoginActivity), registering its onRegister (or opens
 * RegisterActivity).
 */
object LoginDialogs {
    @JvmStatic
    fun show(context: Context, onLogin: (() -> Any?)?, onRegister: (() -> Any?)?) {
        LoginTipsDialog(
            context,
            onLogin ?: { context.startActivity(Intent(context, LoginActivity::class.java)) },
            onRegister ?: { context.startActivity(Intent(context, RegisterActivity::class.java)) },
        ).show()
    }

    /** The same tip, by the name some screens call it. */
    @JvmStatic
    fun showLoginTips(context: Context, onLogin: (() -> Any?)?, onRegister: (() -> Any?)?) = show(context, onLogin, onRegister)
}
