package app.util4

import android.content.Context
import android.content.Intent
import com.talvatro.tianju.ui.activity.AgreementWebActivity

/** Opens the user agreement (kind 0) or the privacy policy (any other kind) in AgreementWebActivity. */
class AgreementOpener(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val key = if (kind == 0) "agreement_user" else "agreement_privacy"
        context.startActivity(Intent(context, AgreementWebActivity::class.java).putExtra("config_key", key))
    }
}
