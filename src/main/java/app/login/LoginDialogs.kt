package app.login

import android.content.Context
import com.talvatro.tianju.ui.popup.LoginTipsDialog

/**
 * The login tip that screens show when an action needs a signed-in user: logging in runs
 * [show]'s onLogin and registering its onRegister; without them the tip opens LoginActivity or
 * RegisterActivity itself.
 */
object LoginDialogs {
    @JvmStatic
    fun show(context: Context, onLogin: (() -> Any?)?, onRegister: (() -> Any?)?) {
        LoginTipsDialog(context, onLogin, onRegister).show()
    }

    /** The same tip, by the name some screens call it. */
    @JvmStatic
    fun showLoginTips(context: Context, onLogin: (() -> Any?)?, onRegister: (() -> Any?)?) = show(context, onLogin, onRegister)
}
