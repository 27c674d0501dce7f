/*
 * Keeps a weak handle to the loading popup now shown, so other popups can find and close it
 * without holding it alive.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import java.lang.ref.WeakReference

class LoadingPopup(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_loading

    override fun onDismiss() {
        // Clears the shared handle only if it still points here, so a newer popup's handle
        // survives.
        if (current?.get() == this) current = null
        super.onDismiss()
    }

    companion object {
        // The loading popup currently on screen
        @JvmField
        var current: WeakReference<LoadingPopup>? = null
    }
}
