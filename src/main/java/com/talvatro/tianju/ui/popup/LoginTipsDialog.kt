/*
 * Centered dialog with three buttons, verify, set password and forget password, each bound to
 * LoginTipsClickListener with its own index. The optional onConfirm and onCancel callbacks are
 * kept for those listeners to use. The width is the screen width less a fixed 94 dp margin.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import app.ui.popup.LoginTipsClickListener

class LoginTipsDialog(
    mContext: Context,
    onConfirm: Function0<*>?,
    onCancel: Function0<*>?
) : CenterPopupView(mContext) {
    @JvmField val hostContext: Context = mContext
    val onConfirm: Function0<*>? = onConfirm
    val onCancel: Function0<*>? = onCancel

    override fun onCreate() {
        findViewById<SuperTextView>(R.id.st_verify).setOnClickListener((LoginTipsClickListener(this, 0)))

        findViewById<SuperTextView>(R.id.st_set_password).setOnClickListener((LoginTipsClickListener(this, 1)))

        findViewById<SuperTextView>(R.id.st_forget_password).setOnClickListener((LoginTipsClickListener(this, 2)))
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_login_tips

    override fun getPopupWidth(): Int =
        hostContext.resources.displayMetrics.let { it.widthPixels - (94 * it.density + 0.5f).toInt() }

    companion object {
        const val TIPS_DEFAULT = 0
    }
}
