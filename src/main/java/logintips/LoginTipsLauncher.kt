package logintips

import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.ui.popup.LoginTipsDialog

/** Shows the login tip over [activity]: its log-in choice runs [onConfirm], register [onCancel]. */
object LoginTipsLauncher {
    @JvmStatic
    fun show(activity: AppCompatActivity, onConfirm: (() -> Any?)?, onCancel: (() -> Any?)?) {
        LoginTipsDialog(activity, onConfirm, onCancel).show()
    }
}
